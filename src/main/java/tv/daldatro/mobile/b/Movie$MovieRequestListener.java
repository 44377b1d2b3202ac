/*
 * Receives the main movie-details request for the Movie activity. It stores the returned movie, or
 * null on failure, then posts an empty message to movie_details_handler.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public final class Movie$MovieRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Movie> {
	final Movie activity;

	public Movie$MovieRequestListener(Movie activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		// MovieDetailsHandler checks for this null and then only hides the progress dialog.
		activity.movie = null;
		activity.movie_details_handler.sendEmptyMessage(0);
	}

	@Override
	public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Movie b) {
		activity.movie = b;
		activity.movie_details_handler.sendEmptyMessage(0);
	}
}
