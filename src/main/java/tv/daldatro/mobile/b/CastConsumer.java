/*
 * Moves video playback between the phone and the cast device when the cast session changes. If an
 * application connects while local playback is running, the local view is paused, the media is
 * loaded remotely from the seekbar position and the screen closes. If playback is not running,
 * only the location switches to remote. Disconnect events set the location back to local, and
 * metadata updates refresh the controller's cached remote media information.
 */
package tv.daldatro.mobile.b;

import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;

import tv.daldatro.mobile.b.utils.Utils;

class CastConsumer extends VideoCastConsumerImpl {

    final VideoPlayerControllerChromecast controller;

    CastConsumer(VideoPlayerControllerChromecast controller) {
        this.controller = controller;
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
        Log.d("VideoPlayerControllerChromecast", "onApplicationLaunched() is reached");
        // With no selected media there is nothing to hand over, so a connection changes nothing.
        if (controller.mSelectedMedia != null) {
            if (controller.mPlaybackState == PlaybackState.PLAYING) {
                controller.mVideoView.pause();
                try {
                    // The seekbar progress is the resume point. A failure in loading or finishing
                    // goes to the shared exception handler.
                    controller.loadRemoteMedia(controller.mSeekbar.getProgress(), true);
                    controller.finish();
                } catch (Exception e) {
                    Utils.handleException(controller, e);
                }
                return;
            } else {
                controller.updatePlaybackLocation(PlaybackLocation.REMOTE);
            }
        }
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        Log.d("VideoPlayerControllerChromecast", "onApplicationDisconnected() is reached with errorCode: " + errorCode);
        controller.updatePlaybackLocation(PlaybackLocation.LOCAL);
    }

    @Override
    public void onDisconnected() {
        Log.d("VideoPlayerControllerChromecast", "onDisconnected() is reached");
        // Unlike onApplicationDisconnected, this writes the fields directly instead of calling
        // updatePlaybackLocation, and it also forces the state to paused.
        controller.mPlaybackState = PlaybackState.PAUSED;
        controller.mLocation = PlaybackLocation.LOCAL;
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        // A failure is swallowed, so the previous remote media information stays in place.
        try {
            controller.mRemoteMediaInformation = controller.mCastManager.getRemoteMediaInformation();
        } catch (Exception ignored) {
        }
    }

}
