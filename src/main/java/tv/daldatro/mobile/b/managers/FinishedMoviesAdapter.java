/*
 * Builds an expandable list of movies. Each group row shows the title, cast and a low-resolution
 * poster, and its single child row holds five star buttons for rating. Tapping a star logs a
 * tracking event and passes a vote from 0 to 1, in quarter steps, to the Finished activity's Vote
 * method. A rating the user already gave is shown by swapping one star to its filled drawable and
 * removing that star's listener. setInflater must be called before the list builds any view,
 * because inflater is only assigned there.
 */
package tv.daldatro.mobile.b.managers;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.daldatro.mobile.b.Finished;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.TrackManager;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class FinishedMoviesAdapter extends BaseExpandableListAdapter {

	private Finished activity;
	private List<Movie> movies;
	private LayoutInflater inflater;
	/**
	 * Scratch field that getGroupView and getChildView overwrite on every bind. It only ever holds
	 * the movie of the last row bound.
	 */
	private Movie child;
	public ImageLoaderReloaded imageLoader;
	
	
	public FinishedMoviesAdapter (Movies movies_obj, Finished act){
		movies=movies_obj.getItems();
		activity=act;
		// The movie icon serves as the poster placeholder and error image.
		imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.ic_local_movies_24dp);
	}
	
	public void setInflater (LayoutInflater i, Finished act){
		inflater=i;
		activity=act;
	}
	
	@Override
	public Object getChild(int arg0, int arg1) {
		// Each group has exactly one child, so the child index is ignored and the group's movie is
		// returned.
		return movies.get(arg0);
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return movies.get(arg0).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The child row belongs to the group's movie, so it is looked up by groupPosition.
		child=movies.get(groupPosition);
		View mView = convertView;
        if (mView == null)
        	mView = inflater.inflate(R.layout.finishedmovies_rating, null);
        final int id=child.getId();
        final String title= child.getTitle();
        ImageButton first_star=(ImageButton) mView.findViewById(R.id.first_start);
        ImageButton second_star=(ImageButton) mView.findViewById(R.id.second_start);
        ImageButton third_star=(ImageButton) mView.findViewById(R.id.third_start);
        ImageButton fourth_star=(ImageButton) mView.findViewById(R.id.fourth_start);
        ImageButton fifth_star=(ImageButton) mView.findViewById(R.id.fifth_start);
        
        // All five stars are reset to their outline drawables on every bind. A recycled
        // convertView may still carry another movie's filled star and cleared listener.
        first_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star0_intro));
        second_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star1_intro));
        third_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star2_intro));
        fourth_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star3_intro));
        fifth_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star4_intro));
        
        // Star n votes (n-1) * 0.25, so the five stars send 0, 0.25, 0.5, 0.75 and 1.
        first_star.setOnClickListener(v -> VoteMovie(id,.00,title));
        second_star.setOnClickListener(v -> VoteMovie(id,.25,title));
        third_star.setOnClickListener(v -> VoteMovie(id,.50,title));
        fourth_star.setOnClickListener(v -> VoteMovie(id,.75,title));
        fifth_star.setOnClickListener(v -> VoteMovie(id,1,title));

		if (child.getUser()!=null && child.getUser().getRating()!=null){
	    	// The stored 0..1 rating is scaled to 1..5 by rounding up. For example, 0.5 gives
	    	// ceil(2.5)=3 (third star) and 0.25 gives 2 (second star). A rating of 0 gives 0,
	    	// which shares the first star with 1. Only the matching star is filled, and its
	    	// listener is removed so the same vote cannot be sent again. A result outside 0..5
	    	// matches no case and changes nothing.
	    	int rating=(int) Math.ceil(child.getUser().getRating()*5);
	    	switch(rating){
	    	case 0:
	    	case 1:
	    		first_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star0));
	    		first_star.setOnClickListener(null);
	    		break;	    		
	    	case 2:
	    		second_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star1));
	    		second_star.setOnClickListener(null);
	    		break;	    		
	    	case 3:
	    		third_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star2));
	    		third_star.setOnClickListener(null);
	    		break;	    		
	    	case 4:
	    		fourth_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star3));
	    		fourth_star.setOnClickListener(null);
	    		break;	    		
	    	case 5:
	    		fifth_star.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star4));
	    		fifth_star.setOnClickListener(null);
	    		break;	    		
			}
		}		
		return mView;
	}

	private void VoteMovie(int id, double vote, String title) {
		// The label joins the id, title and vote. For example, id 12 voted 0.75 gives
		// "movie/12/<title>/vote/0.75".
		TrackManager.trackEvent("user", "vote", "movie/"+String.valueOf(id)+"/"+title+"/vote/"+String.valueOf(vote), 0);
		activity.Vote(id, vote, title);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return movies.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return movies.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return movies.get(groupPosition).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View mView = convertView;
        if (mView == null)
        	mView = inflater.inflate(R.layout.finishedmovies_list_item, null);
        child=movies.get(groupPosition);
        TextView region_title = (TextView) mView.findViewById(R.id.movie_title);
        region_title.setText(child.getTitle());
                
        TextView actors = (TextView) mView.findViewById(R.id.cast);
        actors.setText(child.getActorsString());
        ImageView video_still=(ImageView) mView.findViewById(R.id.video_still);
        // The poster URL is stored as the view's tag before the load starts.
        video_still.setTag(child.getPosterLow());
        imageLoader.DisplayImage(child.getPosterLow(), activity, video_still,1);
		return mView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public int getChildrenCount(int arg0) {
		// Every group has exactly one child, the rating row.
		return 1;
	}


}
