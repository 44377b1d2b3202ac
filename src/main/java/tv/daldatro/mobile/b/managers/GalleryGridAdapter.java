/*
 * Supplies gallery thumbnails to a grid, one cell per entry in the gallery's images array. Each
 * cell is inflated once, then recycled with its image view kept in a holder tag. Each thumbnail
 * URL is passed to an image loader that uses a gallery placeholder.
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

public class GalleryGridAdapter extends BaseAdapter
{
	private static LayoutInflater inflater = null;
	private Activity activity;
	private Daldatro_gallery data;
	public ImageLoaderReloaded imageLoader;

	public GalleryGridAdapter(Activity activity, Daldatro_gallery gallery)
	{
		this.activity = activity;
		this.data = gallery;
		inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
		this.imageLoader = new ImageLoaderReloaded(this.activity.getApplicationContext(), R.drawable.placeholder_gallery);
	}

	public int getCount()
	{
		// Throws if the gallery or its images array is null; an empty array gives an empty grid.
		return this.data.images.length;
	}

	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		GalleryThumbViewHolder holder;
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.griditem_gallery, null);
			holder = new GalleryThumbViewHolder();
			holder.image = ((ImageView)view.findViewById(R.id.gallery_thumb));
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (GalleryThumbViewHolder)view.getTag();
		}
		holder.image.setTag(this.data.images[position].thumb);
		// The holder records which position the recycled cell now shows, so code holding the cell
		// view can recover the index through its tag.
		holder.pos = position;
		this.imageLoader.DisplayImage(this.data.images[position].thumb, this.activity, holder.image, 1);
		return view;
	}

	public static class GalleryThumbViewHolder
	{
		public ImageView image;
		public int pos;

		public GalleryThumbViewHolder()
		{
		}
	}
}
