/*
 * Moves a ViewGroup up together with the view whose id is bannerLayout and, when that ViewGroup is
 * a clans FloatingActionMenu, hides its menu button as content scrolls up and shows it as content
 * scrolls down. The coordinator calls onDependentViewChanged on each banner move, and
 * onStartNestedScroll accepts every scroll so onNestedScroll always gets deltas. Animations are
 * posted to the main looper so the view is changed on the UI thread.
 */
package tv.daldatro.mobile.b.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.utils.Utils;

public class BannerMoveUpwardAndScrollViewGroupBehavior<V extends ViewGroup> extends CoordinatorLayout.Behavior<V> {
    private final Context context;
    private int toolbarHeight;
    private int mTabLayoutId;
    // The attribute we want to retrieve
    int [] attrsArray = new int [] {
            android.R.attr.id // 0
    };

    public BannerMoveUpwardAndScrollViewGroupBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
        toolbarHeight = Utils.getToolbarHeight(context);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // Reads android:id, defaulting to -1 when absent.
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
        if (dependency.getId() == R.id.bannerLayout) {
            // The offset is banner translationY minus banner height, capped at 0: a 120 px banner
            // moved down 40 px puts the child 80 px up.
            child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        }
        return true;
    }

    @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, V view,
                                         View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Hides only while the button is shown, so further positive deltas do nothing until it is
        // shown again.
        if (dyConsumed > 0 && view instanceof FloatingActionMenu
                && !((FloatingActionMenu) view).isMenuButtonHidden()) {
            new Thread(() -> {
                new Handler(context.getMainLooper()).post(() -> {if (view instanceof FloatingActionMenu) {
                        ((FloatingActionMenu) view).hideMenuButton(true);
                    }
                });
            }).start();
        } else if (dyConsumed < 0 && view instanceof FloatingActionMenu
                && ((FloatingActionMenu) view).isMenuButtonHidden()) {
            // Shows again only when the button is currently hidden and content scrolls down.
            new Thread(() -> {
                new Handler(context.getMainLooper()).post(() -> {
                    if (view instanceof FloatingActionMenu) {
                        ((FloatingActionMenu) view).showMenuButton(true);
                    }
                });
            }).start();
        }
    }

    @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                                                 View directTargetChild, View target, int nestedScrollAxes) {
        return true;
    }
}
