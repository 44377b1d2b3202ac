/*
 * Handles a vote request whose body is a plain String that is never read. Both outcomes clear the
 * loading flag and hide the progress dialog. Success then asks the activity to update the vote.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public final class Movie$MovieVoteRequestListener implements RequestListener<String> {
	final Movie activity;

	public Movie$MovieVoteRequestListener(Movie activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		activity.loading = false;
		activity.hideProgressDialog();
		// On failure the user is told about the connection, and load_vote runs again with the
		// movie unchanged.
		activity.displayToastConnection(activity);
		activity.load_vote();
	}

	@Override
	public void onRequestSuccess(String b) {
		activity.loading = false;
		activity.hideProgressDialog();
		activity.updateVote();
	}
}
