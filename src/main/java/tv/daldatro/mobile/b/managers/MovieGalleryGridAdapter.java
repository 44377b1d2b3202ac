/*
 * Fills a grid with a movie's gallery photos, recycling cells through MovieGalleryThumbViewHolder.
 * Each cell loads the photo's large URL, after Utils.applyDimensionToImageUrl rewrites it for a
 * 215 dp size, through ImageLoaderReloaded with the gallery placeholder.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.utils.Utils;

public class MovieGalleryGridAdapter extends BaseAdapter {
	private Activity activity;
	private Gallery data;
	public ImageLoaderReloaded imageLoader;
	/**
	 * The inflater is static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;
	
	public MovieGalleryGridAdapter (Activity a, Gallery d){
		activity=a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.placeholder_gallery);
	}
	
	public int getCount() {
		return data.getPhotos().size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the photo.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
    
    public View getView(int pos, View convertView, ViewGroup parent) {
    	View vi= convertView;
    	MovieGalleryThumbViewHolder holder;
    	if(convertView==null){
    		vi = inflater.inflate(R.layout.movie_gallery_row, null);
    		holder=new MovieGalleryThumbViewHolder();
            holder.image = (ImageView)vi.findViewById(R.id.image_gal);
            vi.setTag(holder);
    	}else
            holder=(MovieGalleryThumbViewHolder)vi.getTag();
    	// The tag keeps the original large URL, not the resized URL that is actually loaded.
    	holder.image.setTag(data.getPhotos().get(pos).getLarge());
    	holder.pos=pos;
		// 215 dp is converted to pixels for this activity's density and passed as the second
		// dimension argument, with null as the first.
		imageLoader.DisplayImage(
				Utils.applyDimensionToImageUrl(data.getPhotos().get(pos).getLarge(), null, Utils.convertDpToPixel(215,activity)), 
				activity, 
				holder.image, 
				1);
        return vi;	
        }
    public static class MovieGalleryThumbViewHolder
    {
        public ImageView image;
        public int pos;
    }
}
