/*
 * Runs on the controller's handler thread to hide the playback controls and record them as hidden
 * for later visibility checks.
 */
package tv.daldatro.mobile.b;

class HideControllersRunnable implements Runnable {

    final HideControllersTask task;

    HideControllersRunnable(HideControllersTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.updateControlersVisibility(false);
        task.controller.mControlersVisible = false;
    }

}
