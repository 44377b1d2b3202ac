/*
 * Binds an ArrayList of Movie to rows of the list_search_movies layout, showing title, production
 * year, an upcoming marker, poster, favourite star and promotion icons. getView reuses recycled
 * rows through the SearchMovieViewHolder tag and resets the star and promotion views on each bind
 * before deciding what to show. The upcoming marker compares each premiere date with the moment
 * the adapter was constructed, not with the time of drawing.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.promostardust.VerticalTextView;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromoNetwork;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromos;
import tv.daldatro.mobile.b.rest.models.resources.Movie;

public class SearchByGenreMovieListAdapter extends BaseAdapter {
	private Activity activity;
	ArrayList<Movie> data;
	private static LayoutInflater inflater = null;
	public ImageLoaderReloaded imageLoader;
	/**
	 * Fixed at construction and used as "now" for every row.
	 */
	Date currentDate = new Date();
	private String iconcolor;
    public SearchByGenreMovieListAdapter(Activity a, ArrayList<Movie> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.not_loaded);
        // Theme colour from TVShow_TabColors used to tint the favourite star; the theme index must
        // lie within the array or construction throws.
        iconcolor = activity.getResources().getStringArray(R.array.TVShow_TabColors)[Instance.getInstance().getThemeIndex()];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Movie.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SearchMovieViewHolder viewHolder;
        if (convertView == null) {
        	// Inflation and view lookups run only for new rows; recycled rows take their holder
        	// from the tag.
        	convertView = inflater.inflate(R.layout.list_search_movies, null);
        	
        	viewHolder = new SearchMovieViewHolder();
        	viewHolder.text = (TextView)convertView.findViewById(R.id.tv_name);
        	viewHolder.year = (TextView)convertView.findViewById(R.id.tv_year);
        	viewHolder.search_premiere_date = (TextView)convertView.findViewById(R.id.search_premier_date);
        	viewHolder.image = (ImageView)convertView.findViewById(R.id.iv_poster);
        	viewHolder.fav = (CheckBox)convertView.findViewById(R.id.cb_fav);
        	
        	viewHolder.iv_promo_activated = (VerticalTextView)convertView.findViewById(R.id.iv_promo_activated);
			viewHolder.ic_stardust_pass = (ImageView)convertView.findViewById(R.id.ic_stardust_pass);
			viewHolder.ic_stardust_plusone = (ImageView)convertView.findViewById(R.id.ic_stardust_plusone);
			viewHolder.ic_special_pass = (ImageView)convertView.findViewById(R.id.ic_special_pass);
        	
        	convertView.setTag(viewHolder);
        }else {
        	viewHolder = (SearchMovieViewHolder)convertView.getTag();
        }
		
        viewHolder.text.setText(data.get(position).getTitle());
        viewHolder.year.setText(data.get(position).getProductionYear());
        
        // A premiere later than currentDate adds the lower-cased upcoming label in parentheses, so
        // a label "Upcoming" gives "(upcoming)"; a null or earlier date hides the line.
        if (data.get(position).getPremiereDate() != null && data.get(position).getPremiereDate().after(currentDate)) {
        	viewHolder.search_premiere_date.setText("(" + activity.getResources().getString(R.string.label_search_upcoming).toLowerCase() + ")");
        	viewHolder.search_premiere_date.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.search_premiere_date.setVisibility(View.GONE);
        }
        
        // Records the poster URL on the view before the loader is asked to show it.
        viewHolder.image.setTag(data.get(position).getPosterLow());
        viewHolder.id_movie = data.get(position).getId();
        
        // Tint the favourite star with the theme colour
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_star_checkbox);
		// Color.parseColor throws IllegalArgumentException if the colour string is not in a format
		// it accepts, such as "#RRGGBB".
		drawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
		viewHolder.fav.setButtonDrawable(drawable);
        
		// Hidden and disabled on every bind. It is shown checked when the user marked interest,
		// shown unchecked when the user has only a rating, and hidden otherwise; it is never
		// enabled, so it only displays state.
		viewHolder.fav.setVisibility(View.GONE);
		viewHolder.fav.setEnabled(false);
		if (data.get(position).getUser() != null){
			if (data.get(position).getUser().isInterest() != null && data.get(position).getUser().isInterest()){
				viewHolder.fav.setChecked(true);
				viewHolder.fav.setVisibility(View.VISIBLE);
			}else if (data.get(position).getUser().getRating() != null){
				viewHolder.fav.setChecked(false);
				viewHolder.fav.setVisibility(View.VISIBLE);
			}
		}
        
		imageLoader.DisplayImage(data.get(position).getPosterLow(), activity, viewHolder.image, 1);
		
		ExternalPromos promos = data.get(position).getExternalPromos();
		// Reset so recycled rows lose icons from their previous movie; the banner appears for any
		// non-empty network list, and ids 1, 2 and 3 each add one icon.
		viewHolder.iv_promo_activated.setVisibility(View.GONE);
		viewHolder.ic_stardust_pass.setVisibility(View.GONE);
		viewHolder.ic_stardust_plusone.setVisibility(View.GONE);
		viewHolder.ic_special_pass.setVisibility(View.GONE);
		
		if (promos != null && promos.getPromoNetworks().size() > 0){
			viewHolder.iv_promo_activated.setVisibility(View.VISIBLE);
			// With networks of ids 2 and 7, only the banner and ic_stardust_plusone are shown.
			for (ExternalPromoNetwork network : promos.getPromoNetworks()) {
				switch(network.getPromoNetworkId()) {
					case 1:
						viewHolder.ic_stardust_pass.setVisibility(View.VISIBLE);
						break;
					case 2:
						viewHolder.ic_stardust_plusone.setVisibility(View.VISIBLE);
						break;
					case 3:
						viewHolder.ic_special_pass.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}		
       
        return convertView;
    }
    
    public static class SearchMovieViewHolder {
        public TextView text;
        public TextView year;
        public TextView search_premiere_date;
        public int id_movie;
        public ImageView image;
        public CheckBox fav;
        public VerticalTextView iv_promo_activated;
		public ImageView ic_stardust_pass;
		public ImageView ic_stardust_plusone;
		public ImageView ic_special_pass;
    }
}
