/*
 * Slides a clans FloatingActionButton down from its resting place in proportion to how far an
 * AppBarLayout has moved, measured against the toolbar height read once in the constructor.
 */
package tv.daldatro.mobile.b.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import tv.daldatro.mobile.b.utils.Utils;

public class FabScrollBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    private int toolbarHeight;


    public FabScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbarHeight = Utils.getToolbarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   FloatingActionButton child,
                                   View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          FloatingActionButton child,
                                          View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                    child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            // Example: a 56 px FAB with a 16 px bottom margin and toolbarHeight 56; an app bar at
            // y -28 gives -(72) times -0.5, so 36 px down, and at y -56 the FAB moves its full 72
            // px.
            child.setTranslationY(-(child.getHeight() + fabBottomMargin) * (dependency.getY() / toolbarHeight));
        }
        return true;
    }
}
