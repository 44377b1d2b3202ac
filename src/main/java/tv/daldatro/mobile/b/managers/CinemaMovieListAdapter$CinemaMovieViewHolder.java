package tv.daldatro.mobile.b.managers;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one cinema movie row's views together with the id of the movie bound to it.
 */
public class CinemaMovieListAdapter$CinemaMovieViewHolder
{
	public ImageView cinema_new_movie_sign;
	public int id_movie;
	public ImageView image;
	public ImageView list_arrow;
	public TextView text;
	public TextView times;

	public CinemaMovieListAdapter$CinemaMovieViewHolder()
	{
	}
}
