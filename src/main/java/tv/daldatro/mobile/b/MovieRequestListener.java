/*
 * Stores the share data from a movie request on the controller and then sends an empty message to
 * movie_share_handler. Both success and failure send the message, and share is null whenever the
 * request failed or the data could not be read.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Movie;

public final class MovieRequestListener implements RequestListener<Movie> {

    final VideoPlayerControllerChromecast controller;

    public MovieRequestListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        controller.share = null;
        controller.movie_share_handler.sendEmptyMessage(0);
    }

    @Override
    public void onRequestSuccess(final Movie movie) {
        // Any exception while walking the details chain leaves share null, the same result as a
        // failed request.
        try {
            controller.share = movie.getDetails().getShare();
        } catch (Exception e) {
            controller.share = null;
        }
        controller.movie_share_handler.sendEmptyMessage(0);
    }

}
