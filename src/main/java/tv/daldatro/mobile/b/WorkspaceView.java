/*
 * Lays every child out at the view's full size in one row, child i starting at i times the width,
 * and shows one page by scrolling to current times the width. Touches are taken from the children
 * only after a horizontal move past touchSlop, and a release then moves by at most one page.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Pages side by side, one filling the view at a time; a horizontal swipe (unless locked) moves
 * to the next or previous page, and scroller_handler gets the new page's index as msg.what.
 */
public class WorkspaceView extends ViewGroup {

	public Handler scroller_handler;
	/**
	 * Index of the shown page; setCurrentScreen keeps it between 0 and the last child.
	 */
	int current = 0;
	/**
	 * Minimum horizontal travel in pixels before a drag counts as a swipe.
	 */
	int touchSlop = 16;
	boolean locked = false;
	float downX;

	public WorkspaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Not kept: this view draws no tabs.
	 */
	public void setShowTab(boolean showTab) {
	}

	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		// Scrolling again after layout keeps the shown page in place when the width changes.
		scrollTo(current * (r - l), 0);
	}

	/**
	 * Shows the page without telling scroller_handler.
	 */
	public void setCurrentScreen(int screen) {
		// With 3 pages, 5 becomes 2 and -1 becomes 0; with no children min gives -1 and max turns
		// it into 0.
		current = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(current * getWidth(), 0);
	}

	public void scrollToScreenImmediate(int screen) {
		setCurrentScreen(screen);
		if (scroller_handler != null)
			scroller_handler.sendEmptyMessage(current);
	}

	public void scrollToScreen(int screen) {
		scrollToScreenImmediate(screen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		// The down position is recorded even when locked; returning true sends the rest of the
		// gesture to onTouchEvent.
		return !locked && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && !locked) {
			float dx = ev.getX() - downX;
			// A leftward drag (dx below 0) targets the next page, a rightward one the previous; at
			// page 0 a rightward swipe targets -1 and is ignored.
			if (Math.abs(dx) > touchSlop && current + (dx < 0 ? 1 : -1) >= 0 && current + (dx < 0 ? 1 : -1) < getChildCount())
				scrollToScreenImmediate(current + (dx < 0 ? 1 : -1));
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Always true, so the view keeps receiving the gesture until the release.
		return true;
	}
}
