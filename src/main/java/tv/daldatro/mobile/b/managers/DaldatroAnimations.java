/*
 * Builds a layout animation for list views: each row fades in while sliding down from 50 pixels
 * above, both over 100 ms.
 */
package tv.daldatro.mobile.b.managers;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * List animations: rows fade and slide in one after another.
 */
public class DaldatroAnimations {

    public static LayoutAnimationController CascadeAnimationController() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(100);
        set.addAnimation(fade);
        TranslateAnimation slide = new TranslateAnimation(0, 0, -50, 0);
        slide.setDuration(100);
        set.addAnimation(slide);
        // A delay of 0.5 starts each row half of the 100 ms after the one before, so row 3 starts
        // at 150 ms.
        return new LayoutAnimationController(set, 0.5f);
    }
}
