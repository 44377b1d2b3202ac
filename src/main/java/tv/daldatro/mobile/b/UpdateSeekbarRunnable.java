/*
 * When playback is local, this moves the seekbar to the video view's current position out of the
 * stored duration. When playback is remote it does nothing.
 */
package tv.daldatro.mobile.b;

class UpdateSeekbarRunnable implements Runnable {

    final UpdateSeekbarTask task;

    UpdateSeekbarRunnable(UpdateSeekbarTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.controller.mLocation == PlaybackLocation.LOCAL) {
            int currentPos = task.controller.mVideoView.getCurrentPosition();
            task.controller.updateSeekbar(currentPos, task.controller.mDuration);
        }
    }
}
