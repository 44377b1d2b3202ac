/*
 * Once the local player has prepared the media, this stores its duration, shows it as formatted
 * text and sets it as the seekbar maximum, so seekbar values and positions share millisecond
 * units. It then restarts the trickplay timer.
 */
package tv.daldatro.mobile.b;

import android.media.MediaPlayer;
import android.util.Log;

import com.google.sample.castcompanionlibrary.utils.Utils;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerControllerChromecast controller;

    PreparedListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.d("VideoPlayerControllerChromecast", "onPrepared is reached");
        controller.mDuration = mp.getDuration();
        controller.mEndText.setText(Utils.formatMillis(controller.mDuration));
        controller.mSeekbar.setMax(controller.mDuration);
        controller.restartTrickplayTimer();

    }

}
