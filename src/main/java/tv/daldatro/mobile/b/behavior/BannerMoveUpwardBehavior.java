/*
 * Keeps a view shifted up by the height of the view with id bannerLayout, less however far that
 * banner is translated down, never moving it below its laid-out position; layoutDependsOn ties it
 * to that banner so the coordinator calls onDependentViewChanged on each change.
 */
package tv.daldatro.mobile.b.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import tv.daldatro.mobile.b.R;

public class BannerMoveUpwardBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private int mTabLayoutId;
    // The attribute we want to retrieve
    int [] attrsArray = new int [] {
            android.R.attr.id // 0
    };

    public BannerMoveUpwardBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        mTabLayoutId = ta.getResourceId(0, -1);
        // Don't forget this
        ta.recycle();

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency.getId() == R.id.bannerLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // No id check is made here; only views passing layoutDependsOn are passed in.
        child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        return true;
    }
}
