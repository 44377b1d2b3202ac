/*
 * Binds an array of movie list items to list rows and reuses row views through a holder that
 * caches their child views. For each row, getView fills the title, genres and cast, shows or hides
 * the premiere date and the new-movie badge, and tints the arrow with the current theme colour. It
 * then asks the adapter's image loader to show the poster. The array is held by reference and
 * indexed directly by position.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_movie_list_item;

public class RelatedListAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's child views plus its movie id, so a recycled row needs no findViewById calls.
	 */
	public static class MoviesNearbyViewHolder {
        public TextView text;
        public TextView premiere_date;
        public TextView genres;
        public TextView cast;
        public ImageView image;
        public ImageView new_movie_sign;
        public ImageView list_arrow;
        public int id_movie;
    }
	
	private Activity activity;
	private Daldatro_movie_list_item[] data;
	/**
	 * Static, so all instances share it and each new adapter replaces it with its own inflater.
	 */
	private static LayoutInflater inflater = null;
    public ImageLoaderReloaded imageLoader;
 
    public RelatedListAdapter(Activity a, Daldatro_movie_list_item[] d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One image loader per adapter, created with the application context and a loading poster
        // placeholder.
        imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.loading_poster);
    }
 
    public int getCount() {
        return data.length;
    }
 
    /**
     * Returns the position itself, not the movie item; callers wanting the item index the data
     * array with it.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Returning false makes the list ask isEnabled per position, and BaseAdapter's isEnabled
     * returns true for every position.
     */
    public boolean areAllItemsEnabled()
    {
        return false;
    }
 
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
    	MoviesNearbyViewHolder holder;

       // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.movies_nearby_list_row, null);

        	// Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new MoviesNearbyViewHolder();
        	holder.text = (TextView) convertView.findViewById(R.id.region_item_title);
        	holder.premiere_date = (TextView) convertView.findViewById(R.id.movie_premiere_date);
        	holder.genres = (TextView) convertView.findViewById(R.id.movie_genres);
        	holder.cast = (TextView) convertView.findViewById(R.id.movie_cast);
        	holder.image = (ImageView)convertView.findViewById(R.id.region_item_logo);
        	holder.new_movie_sign = (ImageView)convertView.findViewById(R.id.new_movie_sign);
        	holder.list_arrow = (ImageView)convertView.findViewById(R.id.related_movie_arrow);
        	
        	convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (MoviesNearbyViewHolder) convertView.getTag();
        }
        
        holder.text.setText(data[position].region_title);

		// Bind the genres
		holder.genres.setText(data[position].genres);
		// Bind the cast
		holder.cast.setText(data[position].cast.replace("|", ", "));
		
		// set the premiere date label
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		// A 1 January 1900 cutoff is parsed on every row. A premiere date that is null or not
		// after it hides the label, so placeholder dates on or before that day never show.
		Date apha = null;
		try {
			apha = format.parse("01/01/1900");
		} catch (ParseException e) {
			e.printStackTrace();
		}
        if(data[position].premiere_date!=null && data[position].premiere_date.after(apha)){
        	holder.premiere_date.setVisibility(View.VISIBLE);
        	// Uses the device's locale date format, then prefixes the localized premiered label.
        	holder.premiere_date.setText(DateFormat.getDateFormat(activity.getApplicationContext()).format(data[position].premiere_date));
    		if(holder.premiere_date.getText()!="")
    			holder.premiere_date.setText(activity.getString(R.string.premiered)+": "+holder.premiere_date.getText());
        }else
        	holder.premiere_date.setVisibility(View.GONE);
		
        if(data[position].isnew){
			holder.new_movie_sign.setVisibility(View.VISIBLE);
		}else{
			holder.new_movie_sign.setVisibility(View.GONE);
		}
		
        // The poster URL is stored as the image view's tag before the loader call below.
        holder.image.setTag(data[position].poster);

        // Keeps the row's id_previewnetwork on the holder, so whoever holds the row view can read
        // it through its tag.
        holder.id_movie = data[position].id_previewnetwork;
        
        // The theme index picks one colour string from app_color_codes. Color.parseColor throws on
        // a string it cannot read.
        String colorcode = activity.getResources().getStringArray(R.array.app_color_codes)[Instance.getInstance().getThemeIndex()];
        // SRC_ATOP tints the arrow drawable in place: its shape stays and its colour becomes the
        // theme colour.
        holder.list_arrow.getDrawable().setColorFilter(Color.parseColor(colorcode),PorterDuff.Mode.SRC_ATOP );
        
        // Bind the poster
        imageLoader.DisplayImage(data[position].poster, activity, holder.image, 1);
        return convertView;
         
    }
}
