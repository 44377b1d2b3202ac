/*
 * Toggles the video between playing and paused on touch, shows the pause image only while paused,
 * and brings up the full-screen button on every touch.
 */
package tv.daldatro.mobile.b;

import android.view.MotionEvent;
import android.view.View;

class PlayPauseTouchListener implements View.OnTouchListener {
	
	final  VideoPlayerController controller;
	
	
	PlayPauseTouchListener(VideoPlayerController controller){
		this.controller=controller;
	}
	
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controller.showFullScreenButton();
        // isPlaying picks the branch, so the pause image always matches the state just set.
        if (controller.videoView.isPlaying()) {
            controller.videoView.pause();
            controller.PauseImage.setVisibility(View.VISIBLE);
        } else {
            controller.videoView.start();
            controller.PauseImage.setVisibility(View.GONE);
        }
        // Returning false lets the view go on handling the touch event.
        return false;
    }

};
