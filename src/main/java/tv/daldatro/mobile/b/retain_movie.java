/*
 * Carries a fetched cinema result and a list position across a configuration change;
 * MovieShowtimes creates it when retaining its state and reads both public fields when it is
 * recreated.
 */
package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.rest.models.resources.Cinemas;

public class retain_movie {
	public Cinemas theaters_nearby_by_movie_result;
	public int pos;
	final MovieShowtimes showtimes;

	public retain_movie(MovieShowtimes movieShowtimes, Cinemas theaters_nearby_by_movie_result, int pos) {
		super();
		showtimes = movieShowtimes;
		this.pos = pos;
		this.theaters_nearby_by_movie_result = theaters_nearby_by_movie_result;
	}
}
