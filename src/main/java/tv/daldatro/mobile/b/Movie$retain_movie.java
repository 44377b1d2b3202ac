/*
 * Groups the activity's four request results with a reference to the activity itself. These are
 * the movie, trailers, gallery and shop list, so one object can carry them together.
 */
package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Shops$List;

public class Movie$retain_movie {
	final Movie activity;
	public tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	public tv.daldatro.mobile.b.rest.models.resources.Trailers clip_list_result;
	public Gallery gallery_result;
	public Shops$List shop_movies_result;

	/**
	 * The arguments are stored as given, and null is accepted for any of them. The fields are
	 * public and non-final, so holders can replace them later.
	 */
	public Movie$retain_movie(Movie activity, tv.daldatro.mobile.b.rest.models.resources.Movie movie, tv.daldatro.mobile.b.rest.models.resources.Trailers clip_list_result, Gallery gallery_result, Shops$List shop_movies_result) {
		this.activity = activity;
		this.movie = movie;
		this.gallery_result = gallery_result;
		this.clip_list_result = clip_list_result;
		this.shop_movies_result = shop_movies_result;
	}
}
