/*
 * Shows each movie of a Movies page as a grid cell with only its poster. The low-resolution poster
 * loads through ImageLoaderReloaded with the movie icon as fallback. Items are read from movies on
 * every bind and count, so they follow any change to its list once the RecyclerView is notified.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class MovieGridReclycerAdapter extends RecyclerView.Adapter<MovieGridReclycerAdapter.ViewHolder> {
	private Movies movies;
	private Activity activity;
	private ImageLoaderReloaded imageLoader;
	
	public static class ViewHolder extends  RecyclerView.ViewHolder {
		//layout single object
	    public ImageView video_still;
	    /**
	     * Set on each bind, so the holder always carries the id of the movie it currently shows.
	     */
	    public int id_movie;
	    
	    public ViewHolder(View v) {
	        super(v);
	        video_still = (ImageView) v.findViewById(R.id.video_still);
	    }
	}
	
	public MovieGridReclycerAdapter (Movies obs, Activity act){
		movies=obs;
		activity=act;
		// The loader gets the Activity as its Context; the constructor only uses it to find a
		// cache directory.
		imageLoader = new ImageLoaderReloaded(activity, R.drawable.ic_local_movies_24dp);
	}
	
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                   int viewType) {
	    // Inflating against the parent without attaching gives the cell the parent's layout
	    // params, and RecyclerView attaches it later.
	    View v = LayoutInflater.from(parent.getContext())
	                           .inflate(R.layout.movie_grid_item, parent, false);    
	    return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.id_movie=movies.getItems().get(position).getId();
        imageLoader.DisplayImage(movies.getItems().get(position).getPosterLow(), activity, holder.video_still,1);
	}

	@Override
	public int getItemCount() {
		return movies.getItems().size();
	}

}
