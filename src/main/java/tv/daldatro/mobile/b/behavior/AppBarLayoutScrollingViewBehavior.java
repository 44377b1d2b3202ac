/*
 * Fades in the toolbar and status bar backgrounds and raises the app bar's elevation as the
 * content below scrolls, but only while the main activity reports the home page. Each nested
 * scroll adds its consumed distance to a running total, which becomes a fraction of the app bar
 * height mapped onto alpha and elevation ranges whose lower ends, and the colour, come from the
 * setters. A scroll on another page flags the total to be cleared on the next home-page scroll.
 */
package tv.daldatro.mobile.b.behavior;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tv.daldatro.mobile.b.MainActivity;
import tv.daldatro.mobile.b.utils.BottomNavigationViewHelper;
import tv.daldatro.mobile.b.utils.Utils;

/**
 * Behavior for a AppBarLayout with a ScrollingView as next child (e.g. RecyclerView or ViewPager).
 * It automatically controls the ToolBar background color based on the scroll of
 * the view below. For example with a RecyclerView
 */
public class AppBarLayoutScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

	/**
	 * Upper bound of the colour alpha component, which ColorUtils takes in the range 0 to 255.
	 */
	private static final float MAX_ALPHA = 255.0F;

	private float dyConsumedTotal = 0;
	private float alphaMinValue = 0;
	private int elevationMinValue = 0;
	private Integer backgroundColor;

	/**
	 * Set when a scroll event arrives away from the home page, so the stale total is dropped on
	 * the next home-page scroll.
	 */
	private boolean homeAlphaModified = false;

	public AppBarLayoutScrollingViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild,
	                                   View target, int nestedScrollAxes, int type) {
		// Accepts every purely vertical nested scroll so onNestedScroll receives the list's
		// deltas, deferring to the base behavior otherwise.
		return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) ||
				super.onStartNestedScroll(parent, child, directTargetChild,
						target, nestedScrollAxes, type);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
	                           int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
				dxUnconsumed, dyUnconsumed, type);
		if (MainActivity.getInstance().getCurrentPage().equals(BottomNavigationViewHelper.Pages.HOME_PAGE)) {
			if (homeAlphaModified) {
				dyConsumedTotal = 0;
				homeAlphaModified = false;
			}
			// Any nonzero delta is added, so scrolling back up lowers the total, possibly below
			// zero.
			if (dyConsumed > 0) {
				dyConsumedTotal += dyConsumed;
			} else if (dyConsumed < 0) {
				dyConsumedTotal += dyConsumed;
			}
			AppBarLayout appBarLayout = (AppBarLayout) child;
			int barHeight = appBarLayout.getHeight();
			if (barHeight > 0) {
				// Example: a 200 px bar with 50 px scrolled gives 0.25, so with a minimum alpha of
				// 0 the alpha is 63.75, rounded to 64, and elevation 2.75; past 200 px the
				// fraction stays at 1.
				float calcPercentage = dyConsumedTotal > barHeight
						? 1 : (dyConsumedTotal / barHeight);
				float newAlpha = calcPercentage * (MAX_ALPHA - alphaMinValue) + alphaMinValue;
				float newElevation = calcPercentage * (11 - elevationMinValue) + elevationMinValue;
				newAlpha = newAlpha < alphaMinValue ? alphaMinValue : newAlpha > MAX_ALPHA ? MAX_ALPHA : newAlpha;
				// Relies on the app bar's second child being the Toolbar and its first a
				// LinearLayout status-bar strip; another layout throws ClassCastException.
				Toolbar toolbar = (Toolbar) appBarLayout.getChildAt(1);
				toolbar.setBackground(new ColorDrawable(ColorUtils
						.setAlphaComponent(backgroundColor != null ? backgroundColor :
								        Utils.getColor(MainActivity.getInstance(), tv.daldatro.mobile.b.R.color.statusBarDarkBlue),
								Math.round(newAlpha))));
				LinearLayout statusBarBackground = (LinearLayout) appBarLayout.getChildAt(0);
				statusBarBackground.setBackground(new ColorDrawable(ColorUtils
						.setAlphaComponent(backgroundColor != null ? backgroundColor :
								        Utils.getColor(MainActivity.getInstance(), tv.daldatro.mobile.b.R.color.statusBarDarkBlue),
								Math.round(newAlpha))));
				// At or below the minimum, the bar is brought to front with zero elevation
				// instead.
				if (newElevation > elevationMinValue) {
					ViewCompat.setElevation(appBarLayout, newElevation);
				} else {
					appBarLayout.bringToFront();
					ViewCompat.setElevation(appBarLayout, 0f);
				}
			}
		} else {
			homeAlphaModified = true;
		}
	}

	public void resetDyConsumed() {
		dyConsumedTotal = 0;
	}

	public void setMinAlpha(float minValue) {
		alphaMinValue = minValue;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setMinElevation(int elevationMinValue) {
		this.elevationMinValue = elevationMinValue;
	}
}
