/*
 * Receives the trailers request for the Movie activity. The result goes into clip_list_result, and
 * null is stored when the request fails. Both paths then post an empty message to
 * trailers_handler.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public final class Movie$TrailersRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Trailers> {
	final Movie activity;

	public Movie$TrailersRequestListener(Movie activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		// The handler sees null here instead of trailers left over from an earlier request.
		activity.clip_list_result = null;
		activity.trailers_handler.sendEmptyMessage(0);
	}

	@Override
	public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Trailers b) {
		activity.clip_list_result = b;
		activity.trailers_handler.sendEmptyMessage(0);
	}
}
