package tv.daldatro.mobile.b.managers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;

/**
 * Looks up the card's views once per inflated item, so binding needs no further findViewById
 * calls.
 */
public class MovieListReclycerAdapter$ViewHolder extends RecyclerView.ViewHolder
{
	public int id_movie;
	public ImageView video_still;
	public TextView region_title;
	public TextView genres;
	public TextView premiere_date;
	public TextView cast;
	public RelativeLayout pbMovieList;

	public MovieListReclycerAdapter$ViewHolder(View itemView)
	{
		super(itemView);
		// Each id must exist in the card layout. A missing id leaves its field null, which fails
		// later at bind time.
		video_still = (ImageView) itemView.findViewById(R.id.MovieStill);
		region_title = (TextView) itemView.findViewById(R.id.moviename);
		genres = (TextView) itemView.findViewById(R.id.genres);
		premiere_date = (TextView) itemView.findViewById(R.id.premiereDate);
		cast = (TextView) itemView.findViewById(R.id.cast);
		pbMovieList = (RelativeLayout) itemView.findViewById(R.id.pb);
	}
}
