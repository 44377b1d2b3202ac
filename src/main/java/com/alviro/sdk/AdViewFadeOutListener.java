/*
 * Animation listener for the outgoing half of a fade: when the outgoing animation ends it hides
 * that view, then starts the incoming animation on the AdView's fadeView if one was given.
 */
package com.alviro.sdk;

import android.view.View;
import android.view.animation.Animation;

class AdViewFadeOutListener implements Animation.AnimationListener {
    final AdView adView;
    final View outView;
    final Animation inAnimation;
    final Runnable endAction;

    AdViewFadeOutListener(AdView adView, View outView, Animation inAnimation, Runnable endAction) {
        this.adView = adView;
        this.outView = outView;
        this.inAnimation = inAnimation;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outView.setVisibility(View.INVISIBLE);

        if (inAnimation != null) {
            adView.fadeView.startAnimation(inAnimation);
        } else if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
