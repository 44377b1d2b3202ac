/*
 * When a swap animation ends, posts the optional end action to the AdView's handler rather than
 * running it inside the animation callback, so it runs on a later pass of the message loop.
 */
package com.alviro.sdk;

import android.view.animation.Animation;

class AdViewSwapListener implements Animation.AnimationListener {
    final AdView adView;
    final Runnable endAction;

    AdViewSwapListener(AdView adView, Runnable endAction) {
        this.adView = adView;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        adView.handler.post(new AdViewSwapListenerTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
