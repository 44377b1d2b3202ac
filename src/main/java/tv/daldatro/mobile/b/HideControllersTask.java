/*
 * Timer callback that touches no views itself; it posts a HideControllersRunnable to the
 * controller's handler so the hiding runs on that thread.
 */
package tv.daldatro.mobile.b;

import java.util.TimerTask;

class HideControllersTask extends TimerTask {

    final VideoPlayerControllerChromecast controller;

    HideControllersTask(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.mHandler.post(new HideControllersRunnable(this));
    }

}
