/*
 * ListView for use inside a bottom sheet. It never intercepts touches itself. While its content is
 * scrolled away from the top, it asks the parent to stop intercepting, so the list rather than the
 * sheet handles the drag.
 */
package tv.daldatro.mobile.b.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (canScrollVertically(this))
            getParent().requestDisallowInterceptTouchEvent(true);

        return super.onTouchEvent(event);
    }

    public boolean canScrollVertically(AbsListView listView) {

        if (listView == null)
            return false;

        if (listView.getChildCount() <= 0)
            return false;

        // isAtBottom can be true only when isAtTop is false, so the result is true exactly when
        // the list is not at its top edge. For example, a first visible position of 3 returns
        // true.
        boolean isAtTop = false;
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0)
            isAtTop = true;

        boolean isAtBottom = false;
        if (!isAtTop && this.getLastVisiblePosition() == listView.getChildCount())
            isAtBottom = true;

        return !isAtTop || isAtBottom;
    }

}
