/*
 * CoordinatorLayout behavior that keeps a bottom view raised above the player panel. Whenever the
 * view with id linearLayoutPlayer changes, the child is shifted up by the part of the panel still
 * on screen.
 */
package tv.daldatro.mobile.b.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.daldatro.mobile.b.R;

public class BottomNavViewMoveUpwardBehavior<V extends ViewGroup> extends CoordinatorLayout.Behavior<V> {

    private int mTabLayoutId;
    int[] attrsArray = new int[] {
            android.R.attr.id
    };

    public BottomNavViewMoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // Reads android:id from the XML attributes (index 0 of attrsArray), falling back to -1
        // when it is absent.
        mTabLayoutId  = ta.getResourceId(0, -1);
        ta.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency.getId() == R.id.linearLayoutPlayer;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // A 200 px panel at translation 0 gives -200 and lifts the child 200 px. A panel pushed
        // down 250 px gives 50, which is clamped to 0, so the child never moves below its layout
        // position.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

}
