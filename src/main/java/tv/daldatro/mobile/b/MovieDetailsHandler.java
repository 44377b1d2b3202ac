/*
 * Runs after the movie-details request has stored its result in the activity. If a movie is
 * present, it sets up or hides the banner and fills the detail sections. It then shows the content
 * and ends the loading state.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MovieDetailsHandler extends Handler {
	final Movie activity;
	MovieDetailsHandler(Movie activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		// A null movie means the request failed. Only the dialog and the loading flag are reset,
		// and ll_movie stays in its current state.
		if (activity.movie!=null) {

			if (activity.hidebanner) {

				activity.hideBanner();

			} else {

				// The ad request is targeted with the static movie id and the movie's category ids
				// before setBanner runs.
				activity.dfp_bundle.putString("movie_id", String.valueOf(Movie.id_movie));
				activity.dfp_bundle.putString("genres", activity.movie.getCategoryIdsString());
				activity.setBanner();

			}

			// The detail sections all need getDetails(), so without details only the vote section
			// is loaded.
			if (activity.movie.getDetails()!=null) {
				activity.load_synopsis();
				activity.load_poster();
				activity.load_shop();
				activity.load_multimedia();
			}

			activity.load_vote();
			activity.ll_movie.setVisibility(View.VISIBLE);
			activity.hideProgressDialog();
			activity.loading = false;

		} else {
			activity.hideProgressDialog();
			activity.loading = false;
		}
	}
}
