/*
 * Hands the result of the trailer list request to the controller as clip_list_result and sends an
 * empty message to trailers_handler. A failed request stores null, so trailers_handler sees null
 * rather than an earlier list.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Trailers;

public final class TrailersRequestListener implements RequestListener<Trailers> {

    final VideoPlayerControllerChromecast controller;

    public TrailersRequestListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        controller.clip_list_result = null;
        controller.trailers_handler.sendEmptyMessage(0);
    }

    @Override
    public void onRequestSuccess(final Trailers clip_list_result) {
        // The field is written before the message is sent, so the handler reads the new result.
        controller.clip_list_result =  clip_list_result;
        controller.trailers_handler.sendEmptyMessage(0);
    }

}
