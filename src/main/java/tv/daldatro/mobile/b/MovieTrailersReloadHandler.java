/*
 * On each message it reloads the trailer section and hides the header progress indicator. It then
 * clears the loading flag so that new requests may start.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class MovieTrailersReloadHandler extends Handler {
	final Movie activity;
	MovieTrailersReloadHandler(Movie activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		activity.load_trailers();
		activity.hideHeaderProgress();
		activity.loading = false;
	}
}
