/*
 * Handler-posted runnable that runs the swap listener's end action, if any, after the animation
 * callback has returned.
 */
package com.alviro.sdk;

class AdViewSwapListenerTask implements Runnable {
    final AdViewSwapListener swapListener;

    AdViewSwapListenerTask(AdViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    @Override
    public void run() {
        if (swapListener.endAction != null) {
            swapListener.endAction.run();
        }
    }
}
