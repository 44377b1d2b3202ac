/*
 * Shows the playback controls again when the system navigation bar reappears, then restarts the
 * controllers timer.
 */
package tv.daldatro.mobile.b;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final VideoPlayerControllerChromecast controller;

    SystemUiVisibilityListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only a cleared hide-navigation flag counts as the bar coming back; changes that keep it
        // hidden do nothing.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            // Navigation bar is visible again
            controller.updateControlersVisibility(true);
            controller.startControllersTimer();
        }
    }

}
