/*
 * Binds a Movies collection to rows of the list_movies_nearby layout, showing title, genres, cast,
 * poster, a date or distance line, a new-movie mark, a favourite star and promotion icons. The
 * sortby string given to the three-argument constructor chooses, through getMovies, which ordering
 * getView reads, and "distance" also switches the date line to show distance. getView reuses
 * recycled rows through the MoviesNearbyViewHolder tag, so optional views are reset on each bind
 * before being shown again. Rows whose movie id is not positive are drawn disabled.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.promostardust.VerticalTextView;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromoNetwork;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromos;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class MoviesNearbyListAdapter extends BaseAdapter {
	
	private Activity activity;
	private Movies data;
	private static LayoutInflater inflater = null;
	public ImageLoaderReloaded imageLoader;
	private boolean showDistance = false;
	private String sortby = "";
	/**
	 * Colour string taken from TVShow_TabColors at the current theme index and later parsed to
	 * tint the favourite star; an out-of-range theme index throws when the adapter is built.
	 */
	private String iconcolor;
	/**
	 * Leaves sortby empty, so getMovies returns data.getItems() and no distance is shown.
	 */
	public MoviesNearbyListAdapter(Activity a, Movies d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.not_loaded);
		showDistance = false;
		iconcolor = activity.getResources().getStringArray(R.array.TVShow_TabColors)[Instance.getInstance().getThemeIndex()];
	}
	
	public MoviesNearbyListAdapter(Activity a, Movies d, String _sortby) {
		activity = a;
		data = d;
    	sortby = _sortby;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.not_loaded);
		
		if(sortby.equals("distance")) {
			showDistance = true;
		}
		iconcolor = activity.getResources().getStringArray(R.array.TVShow_TabColors)[Instance.getInstance().getThemeIndex()];
	}
	
	/**
	 * "distance" selects getItemsNearer, "title" selects getItemsAZ, and any other value,
	 * including the empty default, selects getItems; the result is cast to ArrayList.
	 */
	private ArrayList<Movie> getMovies(){
		if (sortby.equals("distance")){
			return (ArrayList<Movie>) data.getItemsNearer();
		}else if (sortby.equals("title")){
			return (ArrayList<Movie>) data.getItemsAZ();
		}
		return (ArrayList<Movie>) data.getItems();
	}
	
	@Override
	public int getCount() {
		// Any exception while reading the items, such as a null data object, reports an empty list
		// instead of failing.
		try{
			return data.getItems().size();
		}catch(Exception ex){
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled(){
		// Tells the list that rows can differ in selectability, matching the per-row setEnabled at
		// the end of getView.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MoviesNearbyViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_movies_nearby, null);
			
			viewHolder = new MoviesNearbyViewHolder();
			viewHolder.text = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.premiere_date = (TextView)convertView.findViewById(R.id.search_premier_date);
			viewHolder.genres = (TextView)convertView.findViewById(R.id.tv_genres);
			viewHolder.cast = (TextView)convertView.findViewById(R.id.tv_cast);
			
			viewHolder.image = (ImageView)convertView.findViewById(R.id.iv_poster);
			viewHolder.new_movie_sign = (ImageView)convertView.findViewById(R.id.new_movie_icon);
			
			viewHolder.fav = (CheckBox)convertView.findViewById(R.id.cb_fav);
			viewHolder.iv_promo_activated = (VerticalTextView)convertView.findViewById(R.id.iv_promo_activated);
			viewHolder.ic_stardust_pass = (ImageView)convertView.findViewById(R.id.ic_stardust_pass);
			viewHolder.ic_stardust_plusone = (ImageView)convertView.findViewById(R.id.ic_stardust_plusone);
			viewHolder.ic_special_pass = (ImageView)convertView.findViewById(R.id.ic_special_pass);
			
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (MoviesNearbyViewHolder)convertView.getTag();
        }
		
		
        viewHolder.text.setText(getMovies().get(position).getTitle());
        viewHolder.genres.setText(getMovies().get(position).getCategoriesString());
        viewHolder.cast.setText(getMovies().get(position).getActorsString());
		
        SimpleDateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");
        
        // Cutoff of 1 January 1900: only premiere dates strictly after it are displayed, so a date
        // of exactly 01/01/1900 or earlier hides the line. The literal matches the pattern, so the
        // catch only logs.
        Date compareDate = null;
		try {
			compareDate = dateParser.parse("01/01/1900");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (showDistance) {
			viewHolder.premiere_date.setText(getMovies().get(position).getDistance());
			viewHolder.premiere_date.setVisibility(View.VISIBLE);
		} else if (getMovies().get(position).getPremiereDate() != null && getMovies().get(position).getPremiereDate().after(compareDate)) {
			// Formatted with the device's short date format, then prefixed with the premiere-date
			// label to give "<label>: <date>".
			viewHolder.premiere_date.setText(DateFormat.getDateFormat(activity.getApplicationContext()).format(getMovies().get(position).getPremiereDate()));
			if (viewHolder.premiere_date.getText() != "")
				viewHolder.premiere_date.setText(activity.getString(R.string.label_premiere_date) + ": " + viewHolder.premiere_date.getText());
			viewHolder.premiere_date.setVisibility(View.VISIBLE);
		} else {
			viewHolder.premiere_date.setVisibility(View.GONE);
		}
		
		if (getMovies().get(position).isNew()) {
			viewHolder.new_movie_sign.setVisibility(View.VISIBLE);
		} else {
			viewHolder.new_movie_sign.setVisibility(View.GONE);
		}
		
		viewHolder.image.setTag(getMovies().get(position).getPosterLow());
		viewHolder.id_movie = getMovies().get(position).getId();
		
		// Tint the favourite star with the theme colour
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_star_checkbox);
		drawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
		viewHolder.fav.setButtonDrawable(drawable);
		
		// The star starts hidden and disabled on every bind because the row may be recycled. It is
		// shown checked when the user marked interest, shown unchecked when the user only has a
		// rating, and stays hidden otherwise; it is never enabled here, so it only displays state.
		viewHolder.fav.setVisibility(View.GONE);
		viewHolder.fav.setEnabled(false);
		if (getMovies().get(position).getUser() != null){
			if (getMovies().get(position).getUser().isInterest() != null && getMovies().get(position).getUser().isInterest()){
				viewHolder.fav.setChecked(true);
				viewHolder.fav.setVisibility(View.VISIBLE);
			}else if (getMovies().get(position).getUser().getRating() != null){
				viewHolder.fav.setChecked(false);
				viewHolder.fav.setVisibility(View.VISIBLE);
			}
		}
		// Holds the same id as id_movie.
		viewHolder.id_zapster = getMovies().get(position).getId();
		
		imageLoader.DisplayImage(getMovies().get(position).getPosterLow(), activity, viewHolder.image, 1);
		
		ExternalPromos promos = getMovies().get(position).getExternalPromos();
		// All promotion views are hidden first so a recycled row does not keep icons from an
		// earlier movie.
		viewHolder.iv_promo_activated.setVisibility(View.GONE);
		viewHolder.ic_stardust_pass.setVisibility(View.GONE);
		viewHolder.ic_stardust_plusone.setVisibility(View.GONE);
		viewHolder.ic_special_pass.setVisibility(View.GONE);
		
		if (promos != null && promos.getPromoNetworks().size() > 0){
			viewHolder.iv_promo_activated.setVisibility(View.VISIBLE);
			// Network ids 1, 2 and 3 each reveal one icon, and other ids leave only the banner; a
			// movie in networks 1 and 3 shows the banner plus two icons.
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
		
		// A movie id of 0 or less draws the row disabled.
		convertView.setEnabled(getMovies().get(position).getId() > 0 ? true : false);
		return convertView;
	}

	public static class MoviesNearbyViewHolder {
		public TextView text;
		public TextView premiere_date;
		public TextView genres;
		public TextView cast;
		public int id_movie;
		public ImageView image;
		public ImageView new_movie_sign;
		public CheckBox fav;
		public int id_zapster;
		public VerticalTextView iv_promo_activated;
		public ImageView ic_stardust_pass;
		public ImageView ic_stardust_plusone;
		public ImageView ic_special_pass;
	}
}
