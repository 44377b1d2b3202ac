/*
 * Feeds the thumbnails of one gallery into strip items, one per entry in its images array. Item
 * views are recycled through a holder kept as the view's tag. Each thumbnail URL is tagged on its
 * image view and handed to an image loader with a gallery placeholder.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_gallery;

public class GalleryStripAdapter extends BaseAdapter
{
	private static LayoutInflater inflater = null;
	private Activity activity;
	private Daldatro_gallery data;
	private int itemBackground;
	public ImageLoaderReloaded imageLoader;

	public GalleryStripAdapter(Activity activity, Daldatro_gallery gallery)
	{
		this.activity = activity;
		this.data = gallery;
		inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
		this.imageLoader = new ImageLoaderReloaded(this.activity.getApplicationContext(), R.drawable.placeholder_gallery);
	}

	public int getCount()
	{
		return this.data.images.length;
	}

	public Object getItem(int position)
	{
		// Returns the boxed position rather than the image entry, so position 2 yields Integer 2.
		return Integer.valueOf(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		GalleryStripViewHolder holder;
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.stripitem_gallery, null);
			holder = new GalleryStripViewHolder();
			holder.image = ((ImageView)view.findViewById(R.id.gallery_strip_thumb));
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (GalleryStripViewHolder)view.getTag();
		}
		// The tag is rewritten on every bind so that a recycled image view carries the URL of the
		// entry it now shows, not the previous one.
		holder.image.setTag(this.data.images[position].thumb);
		holder.image.setBackgroundResource(this.itemBackground);
		this.imageLoader.DisplayImage(this.data.images[position].thumb, this.activity, holder.image, 1);
		return view;
	}

	public static class GalleryStripViewHolder
	{
		public ImageView image;

		public GalleryStripViewHolder()
		{
		}
	}
}
