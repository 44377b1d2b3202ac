/*
 * Receives the shop list request for the Movie activity. It stores the Shops$List, or null on
 * failure, in shop_movies_result. It then posts an empty message to shop_movies_handler, which
 * reads that field.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Shops$List;

public final class Movie$ShopsRequestListener implements RequestListener<Shops$List> {
	final Movie activity;

	public Movie$ShopsRequestListener(Movie activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		// Null marks the failure, so the handler does not work from a stale list left by an
		// earlier request.
		activity.shop_movies_result = null;
		activity.shop_movies_handler.sendEmptyMessage(0);
	}

	@Override
	public void onRequestSuccess(Shops$List b) {
		activity.shop_movies_result = b;
		activity.shop_movies_handler.sendEmptyMessage(0);
	}
}
