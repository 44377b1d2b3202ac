/*
 * Animation listener for the incoming half of a fade: it shows the incoming view when the
 * animation starts, then hides the AdView's fadeView and runs the optional end action when it
 * finishes.
 */
package com.alviro.sdk;

import android.view.View;
import android.view.animation.Animation;

class AdViewFadeInListener implements Animation.AnimationListener {
    final AdView adView;
    final View inView;
    final Runnable endAction;

    AdViewFadeInListener(AdView adView, View inView, Runnable endAction) {
        this.adView = adView;
        this.inView = inView;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        adView.fadeView.setVisibility(View.GONE);

        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        inView.setVisibility(View.VISIBLE);
    }

}
