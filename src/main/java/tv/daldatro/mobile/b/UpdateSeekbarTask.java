/*
 * Timer callback that posts an UpdateSeekbarRunnable to the controller's handler, so the position
 * is read and the seekbar moved on that thread.
 */
package tv.daldatro.mobile.b;

import java.util.TimerTask;

class UpdateSeekbarTask extends TimerTask {

    final VideoPlayerControllerChromecast controller;

    UpdateSeekbarTask(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.mHandler.post(new UpdateSeekbarRunnable(this));
    }

}
