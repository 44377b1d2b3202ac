/*
 * When local playback completes, this closes the controller screen, but only if
 * getActualOrientation returns 0; with any other value the screen stays open.
 */
package tv.daldatro.mobile.b;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPlayerControllerChromecast controller;

    PlaybackCompletionListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (controller.getActualOrientation() == 0) {
            controller.finish();
        }
    }

}
