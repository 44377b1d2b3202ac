/*
 * A ViewPager whose height follows its content: the first child's height, plus the current page
 * fragment's natural height, plus a 50dp margin. The adapter must return Fragment instances from
 * instantiateItem.
 */
package tv.daldatro.mobile.b.components;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CustomViewPager extends ViewPager {

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The first pass gives the children measured sizes to read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean heightAtMost = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;

        // Measure first child
        View view = getChildAt(0);
        int width = getMeasuredWidth();
        int firstViewMeasuredHeight = view.getMeasuredHeight();
        // Gets the fragment for the current page; its view is null until the fragment has created
        // it, and measureFragment then counts it as 0.
        view = ((Fragment) getAdapter().instantiateItem(this, getCurrentItem())).getView();
        int fragmentViewMeasureHeight = measureFragment(view);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                .getDisplayMetrics());

        // Example: a first child of 40 px, a page view of 300 px and 50dp at density 2 (100 px)
        // give an AT_MOST bound of 440 px, which replaces the parent's height spec.
        int setResultingHeightMeasure = firstViewMeasuredHeight + fragmentViewMeasureHeight + margin;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(setResultingHeightMeasure, MeasureSpec.AT_MOST);
        if (heightAtMost) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int measureFragment(View view) {
        if (view == null)
            return 0;

        // Both specs set to 0 mean UNSPECIFIED, so the view reports its natural height.
        view.measure(0, 0);

        return view.getMeasuredHeight();
    }

    protected CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
