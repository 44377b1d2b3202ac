/*
 * Handler that calls the controller's load_trailers for every message, whatever its contents. An
 * exception from that call is dropped, so a failed load does not break the handler.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class LoadTrailersHandler extends Handler {

    final VideoPlayerControllerChromecast controller;

    LoadTrailersHandler (VideoPlayerControllerChromecast controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            controller.load_trailers();
        } catch (Exception ignored) {
        }
    }

}
