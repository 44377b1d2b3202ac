/*
 * Groups the Trailers page index, the four cached movie lists and the sort order into one object
 * with public fields. The constructor only stores its arguments, including a reference to the
 * Trailers activity.
 */
package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class retain_trailers {
	final Trailers trailers;
	
	public int _pos;
	public Movies _movie_list_1;
	public Movies _movie_list_2;
	public Movies _movie_list_3;
	public Movies _movie_list_4;
	public String _sortby;

	public retain_trailers(Trailers trailers, int pos, Movies movie_list_1,
			Movies movie_list_2, Movies movie_list_3, Movies movie_list_4,
			String sortby) {
		this.trailers = trailers;
		this._pos = pos;
		this._movie_list_1 = movie_list_1;
		this._movie_list_2 = movie_list_2;
		this._movie_list_3 = movie_list_3;
		this._movie_list_4 = movie_list_4;
		this._sortby = sortby;
	}
}
