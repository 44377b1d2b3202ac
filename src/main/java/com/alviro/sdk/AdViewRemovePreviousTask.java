/*
 * Runnable that detaches a previously shown creative view from the AdView; with a null previous
 * view it does nothing.
 */
package com.alviro.sdk;

class AdViewRemovePreviousTask implements Runnable {
    final AdView adView;
    final AdCreativeView prevAdCreativeView;

    AdViewRemovePreviousTask(AdView adView, AdCreativeView prevAdCreativeView) {
        this.adView = adView;
        this.prevAdCreativeView = prevAdCreativeView;
    }

    @Override
    public void run() {
        if (prevAdCreativeView != null) {
            adView.removeView(prevAdCreativeView);
        }
    }
}
