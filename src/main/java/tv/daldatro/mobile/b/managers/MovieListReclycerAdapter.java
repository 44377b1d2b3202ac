/*
 * A RecyclerView adapter that shows a Movies result as cards. onCreateViewHolder inflates the card
 * layout, and ViewHolder looks up its child views once. onBindViewHolder fills the title,
 * categories and actors, then a rating or a premiere date depending on mode, and hands the
 * low-resolution poster to ImageLoaderReloaded.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class MovieListReclycerAdapter extends RecyclerView.Adapter<MovieListReclycerAdapter.ViewHolder>
{
	private Movies movies;
	private Activity activity;
	private ImageLoaderReloaded imageLoader;
	/**
	 * Chooses the fourth line of each card: "voted" shows the user's rating, any other value shows
	 * the premiere date.
	 */
	private String mode;

	public MovieListReclycerAdapter(Movies obj, Activity activity, String mode)
	{
		movies = obj;
		this.activity = activity;
		this.mode = mode;
		imageLoader = new ImageLoaderReloaded(activity, R.drawable.movie_placeholder);
	}

	/**
	 * Only replaces the backing data and does not call notifyDataSetChanged, so rows change only
	 * when the caller triggers a refresh.
	 */
	public void SetDataSet(Movies obj)
	{
		this.movies = obj;
	}

	@Override public int getItemCount()
	{
		return movies.getItems().size();
	}

	@Override
	public void onBindViewHolder(MovieListReclycerAdapter.ViewHolder viewHolder,final int position)
	{

		// Stores the movie id on the holder so code that has the row's view can tell which movie
		// it shows.
		viewHolder.id_movie = movies.getItems().get(position).getId();
		viewHolder.region_title.setText(movies.getItems().get(position).getTitle());
		viewHolder.genres.setText(movies.getItems().get(position).getCategoriesString());
		viewHolder.cast.setText(movies.getItems().get(position).getActorsString());

		if (mode.equals("voted")){
			int rating = 0;
			try{
				// The stored rating is scaled to five and rounded up, so 0.5 becomes 2.5 and then
				// 3, shown as "3/5". A result of 0 is raised to 1.
				rating  = (int) Math.ceil(movies.getItems().get(position).getUser().getRating() * 5.0);
				if (rating  == 0){
					rating = 1;
				}
				viewHolder.premiere_date.setText(activity.getString(R.string.rating) + ": " + String.valueOf(rating) + "/5");
			}
			catch(Exception e){
				viewHolder.premiere_date.setVisibility(View.GONE);
			}
		}
		else{
			viewHolder.premiere_date.setText(DateFormat.getDateFormat(activity.getApplicationContext()).format(movies.getItems().get(position).getPremiereDate()));
			if (viewHolder.premiere_date.getText() != ""){
				// Puts the localized label in front of the date formatted in the device's date
				// style.
				viewHolder.premiere_date.setText(activity.getString(R.string.premiere_date) + ": " + viewHolder.premiere_date.getText());
			}
		}
		imageLoader.DisplayImage(movies.getItems().get(position).getPosterLow(), activity, viewHolder.video_still, 1);
	}

	@Override
	public MovieListReclycerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View itemView = LayoutInflater.
				from(viewGroup.getContext()).
				inflate(R.layout.fragment_search_movie_list_card_view_item, viewGroup, false);

		return new MovieListReclycerAdapter.ViewHolder(itemView);
	}

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
    	public int id_movie;
    	public ImageView video_still;
    	public TextView region_title;
    	public TextView genres;
    	public TextView premiere_date;
    	public TextView cast;
    	public RelativeLayout pbMovieList;

    	public ViewHolder(View itemView)
    	{
    		super(itemView);
    		video_still = (ImageView) itemView.findViewById(R.id.MovieStill);
    		region_title = (TextView) itemView.findViewById(R.id.moviename);
    		genres = (TextView) itemView.findViewById(R.id.genres);
    		premiere_date = (TextView) itemView.findViewById(R.id.premiereDate);
    		cast = (TextView) itemView.findViewById(R.id.cast);
    		pbMovieList = (RelativeLayout) itemView.findViewById(R.id.pb);
    	}
    }
}
