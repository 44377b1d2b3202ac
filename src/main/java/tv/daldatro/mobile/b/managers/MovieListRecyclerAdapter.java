/*
 * Fills list rows with a movie's title, categories, cast and low-resolution poster. The fourth
 * text line depends on mode: "voted" shows the user's rating as n/5, and any other mode shows the
 * premiere date. SetDataSet swaps the backing Movies but does not notify the RecyclerView itself.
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

public class MovieListRecyclerAdapter extends RecyclerView.Adapter<MovieListRecyclerAdapter.ViewHolder> {
	private Movies movies;
	private String mode;
	private Activity activity;
	private ImageLoaderReloaded imageLoader;
	
	public static class ViewHolder extends  RecyclerView.ViewHolder {
		//layout single object
	    public TextView region_title;
	    public TextView cast;
	    public TextView genres;
	    public ImageView video_still;
	    public TextView premiere_date;
	    public int id_movie;
	    public RelativeLayout pbMovieList;
	    
	    public ViewHolder(View v) {
	        super(v);
	 		region_title = (TextView) v.findViewById(R.id.movie_title);
	        genres= (TextView) v.findViewById(R.id.genres);
	        video_still = (ImageView) v.findViewById(R.id.video_still);
	        cast=(TextView) v.findViewById(R.id.cast);
	        premiere_date=(TextView) v.findViewById(R.id.premiere_date);
	        pbMovieList=(RelativeLayout) v.findViewById(R.id.pbMovieList);
	    }
	}
	
	public MovieListRecyclerAdapter (Movies obs, Activity act, String m){
		movies=obs;
		activity=act;
		mode=m;
		imageLoader = new ImageLoaderReloaded(activity, R.drawable.ic_local_movies_24dp);
	}
	
	public void SetDataSet(Movies obs){
		movies=obs;
		
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                   int viewType) {
	    View v = LayoutInflater.from(parent.getContext())
	                           .inflate(R.layout.movie_list_item, parent, false);    
	    return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// The row view's tag holds the Movie, so code that has the view can recover the movie
		// without the adapter.
		holder.itemView.setTag(movies.getItems().get(position));
		
		holder.id_movie=movies.getItems().get(position).getId();
		holder.region_title.setText(movies.getItems().get(position).getTitle());
		holder.genres.setText(movies.getItems().get(position).getCategoriesString());
		holder.cast.setText(movies.getItems().get(position).getActorsString());
		// Made visible again on every bind, because a recycled holder may still be hidden from an
		// earlier failed rating bind.
		holder.premiere_date.setVisibility(View.VISIBLE);
		if (mode.equals("voted")){
			try {
				// The 0..1 rating is scaled to 5 and rounded up; for example, 0.6 gives 3/5. A
				// rating of 0 is raised to 1, so at least 1/5 shows. A missing user or rating
				// throws, and the catch hides the line.
				int rating=(int) Math.ceil(movies.getItems().get(position).getUser().getRating()*5);
				if (rating==0)
					rating=1;
				holder.premiere_date.setText(activity.getString(R.string.favorites)+": "+String.valueOf(rating)+"/5");
			}catch(Exception e){
				holder.premiere_date.setVisibility(View.GONE);
			}
		}else{
			// The date uses the device's locale date format. With no premiere date the line is set
			// to an empty string.
			holder.premiere_date.setText(movies.getItems().get(position).getPremiereDate()!=null?DateFormat
					.getDateFormat(activity.getApplicationContext())
					.format(movies.getItems().get(position).getPremiereDate()): "" ); 			
			if (holder.premiere_date.getText()!="")
				holder.premiere_date.setText(activity.getString(R.string.uscita)+": "+holder.premiere_date.getText());	
		}

		imageLoader.DisplayImage(movies.getItems().get(position).getPosterLow(), activity, holder.video_still,1);;
	}

	@Override
	public int getItemCount() {
		return movies.getItems().size();
	}

}
