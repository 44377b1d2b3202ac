/*
 * Moves a view up along with the view whose id is bannerLayout, and hides or shows it by vertical
 * scroll direction when it is a clans FloatingActionButton or FloatingActionMenu. The coordinator
 * calls onDependentViewChanged whenever the banner moves, and onStartNestedScroll accepts every
 * scroll so onNestedScroll always gets deltas. Hide and show are posted to a main-looper handler,
 * so the view is changed on the UI thread.
 */
package tv.daldatro.mobile.b.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.utils.Utils;

public class BannerMoveUpwardAndScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private final Context context;
    private int toolbarHeight;
    private int mTabLayoutId;
    // The attribute we want to retrieve
    int [] attrsArray = new int [] {
            android.R.attr.id // 0
    };

    public BannerMoveUpwardAndScrollBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
        toolbarHeight = Utils.getToolbarHeight(context);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // Reads android:id from the layout attributes, falling back to -1 when it is absent.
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
            // Example: a 100 px banner at translationY 0 lifts the child 100 px; once the banner
            // is translated down 100 px or more the result reaches 0, and min keeps the child from
            // moving below its laid-out place.
            child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        }
        return true;
    }

    @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, V view,
                                         View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Content scrolling up (positive dy) hides a visible view; the new thread only posts the
        // hide to the handler.
        if (dyConsumed > 0 && view.getVisibility() == View.VISIBLE) {
            new Thread(() -> {
                new Handler(context.getMainLooper()).post(() -> {
                    if (view instanceof FloatingActionButton) {
                        ((FloatingActionButton) view).hide(true);
                    } else if (view instanceof FloatingActionMenu) {
                        ((FloatingActionMenu) view).hideMenuButton(true);
                    }
                });
            }).start();
        } else if (dyConsumed < 0 && (view.getVisibility() != View.VISIBLE
                || (view instanceof FloatingActionMenu && ((FloatingActionMenu) view).isMenuButtonHidden()))) {
            // Scrolling down shows the view only when it is not visible or, for a menu, its button
            // is hidden.
            new Thread(() -> {
                new Handler(context.getMainLooper()).post(() -> {
                    if (view instanceof FloatingActionButton) {
                        ((FloatingActionButton) view).show(true);
                    } else if (view instanceof FloatingActionMenu) {
                        ((FloatingActionMenu) view).showMenuButton(true);
                    }
                });
            }).start();
        }
    }

    @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                                 View directTargetChild, View target, int nestedScrollAxes) {
        return true;
    }
}
