/*
 * Runs on the looper it was created on and handles any message the same way: it redraws
 * MovieShowtimes' list with animation when a result exists, then always hides the progress dialog.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class ShowtimesHandler extends Handler {
	
	final MovieShowtimes showtimes;
	
	ShowtimesHandler(MovieShowtimes showtimes) {
		this.showtimes = showtimes;
	}

	@Override
	public void handleMessage(Message msg) {
		if (showtimes.theaters_nearby_by_movie_result != null)
			showtimes.load_showtimes(true);
		showtimes.hideProgressDialog();
	}
}
