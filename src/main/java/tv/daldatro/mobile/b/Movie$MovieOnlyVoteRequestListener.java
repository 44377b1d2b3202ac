/*
 * Handles the reply to a vote or watchlist request that returns the whole movie resource. Both
 * outcomes close the progress dialog, clear the loading flag and call load_vote. On success the
 * activity's movie is first replaced by the reply. A toast then confirms the change, the trailer
 * lists are updated and the cached top lists are dropped.
 */
package tv.daldatro.mobile.b;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Movies;

public final class Movie$MovieOnlyVoteRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Movie> {
	final Movie activity;

	public Movie$MovieOnlyVoteRequestListener(Movie activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		activity.hideProgressDialog();
		activity.loading = false;
		// On failure the activity's movie is left unchanged, so load_vote runs against the state
		// from before the request.
		activity.load_vote();
	}

	@Override
	public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Movie b) {
		activity.hideProgressDialog();
		activity.loading = false;
		activity.movie = b;
		// A rating takes precedence, so only one toast appears. isInterest returns a Boolean that
		// may be null, so it is checked before unboxing.
		if (activity.movie.getUser().getRating()!=null) {
			Toast.makeText(activity, R.string.vote_added, Toast.LENGTH_SHORT).show();
		} else if (activity.movie.getUser().isInterest()!=null && activity.movie.getUser().isInterest()) {
			Toast.makeText(activity, R.string.watchlist_added, Toast.LENGTH_SHORT).show();
		}
		activity.load_vote();
		activity.updateTrailerLists();
		// Evicting both cached Movies lists makes later reads fetch data that includes this vote.
		activity.getSpiceManager().removeDataFromCache(Movies.class, "voted_top");
		activity.getSpiceManager().removeDataFromCache(Movies.class, "watchlist_top");
	}
}
