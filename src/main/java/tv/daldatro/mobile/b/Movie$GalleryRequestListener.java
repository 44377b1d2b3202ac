/*
 * Receives the outcome of the gallery request for the Movie activity. Each outcome stores a result
 * and then wakes the activity's gallery handler with an empty message.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Gallery;

public final class Movie$GalleryRequestListener implements RequestListener<Gallery> {
	final Movie activity;

	public Movie$GalleryRequestListener(Movie activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		// A null result marks the failure, so the handler can tell it apart from a loaded gallery.
		activity.gallery_result = null;
		activity.gallery_handler.sendEmptyMessage(0);
	}

	@Override
	public void onRequestSuccess(Gallery b) {
		activity.gallery_result = b;
		activity.gallery_handler.sendEmptyMessage(0);
	}
}
