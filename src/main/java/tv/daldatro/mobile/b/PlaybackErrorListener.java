/*
 * Handles local player errors by first trying a lower quality stream and falling back to an error
 * dialog only when none is available. For an http URL kept as the view's tag, it asks the
 * controller for a lower quality URL. If one comes back, playback restarts on it from the failed
 * position. Otherwise a message chosen from the error codes is shown and playback stops in the
 * idle state. Both paths return true, so the error counts as handled.
 */
package tv.daldatro.mobile.b;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import tv.daldatro.mobile.b.utils.Utils;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final VideoPlayerControllerChromecast controller;

    PlaybackErrorListener(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError (MediaPlayer mp, int what, int extra) {
        Log.e("VideoPlayerControllerChromecast", "OnErrorListener.onError(): VideoView encountered an " + "error, what: "
                + what + ", extra: " + extra);

        // Tentative error recovery behavior
        String contentUrl = (String) controller.mVideoView.getTag();
        // This stays 0 if the position can't be read, which skips the seek below.
        int newPos = 0;
            try {
                newPos = controller.mVideoView.getCurrentPosition();
            } catch (Exception ignored) {
            }
            // Check if we are currently running a network video that would require buffering

        if ((contentUrl != null) && (contentUrl.substring(0, 4).equals("http"))) {

            String newurl = controller.getLowerQualityVideoUrl(contentUrl);

            // Fall through to the error dialog if no lower quality video is available
            if (!newurl.equals("")) {
                controller.mVideoView.setVideoURI(Uri.parse(newurl));
                // The tag is updated so that a later error steps down from the new URL instead of
                // the original one.
                controller.mVideoView.setTag(newurl);
                if (newPos > 0) {
                    controller.mVideoView.seekTo(newPos);
                }
                controller.mVideoView.start();

                controller.ForceOnConfigurationChanged();

                return true;
            }

        }

        String msg;
        // A timeout in extra wins over server death in what, and any other code gets the generic
        // message.
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            msg = controller.getString(R.string.video_error_media_load_timeout);
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            msg = controller.getString(R.string.video_error_server_unaccessible);
        } else {
            msg = controller.getString(R.string.video_error_unknown_error);
        }
        Utils.showErrorDialog(controller, msg);
        controller.mVideoView.stopPlayback();
        controller.mPlaybackState = PlaybackState.IDLE;

        return true;

    }

}
