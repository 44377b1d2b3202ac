/*
 * Stores the related movies from a request on the controller and sends an empty message to
 * related_handler. On failure, related is set to null before the message goes out.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Movies;

public final class MoviesRequestListener implements RequestListener<Movies> {

    final VideoPlayerControllerChromecast controller;

    public MoviesRequestListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Clearing the field keeps an earlier result from being handled again after a failed
        // request.
        controller.related = null;
        controller.related_handler.sendEmptyMessage(0);
    }

    @Override
    public void onRequestSuccess(final Movies movies) {
        controller.related = movies;
        controller.related_handler.sendEmptyMessage(0);
    }

}
