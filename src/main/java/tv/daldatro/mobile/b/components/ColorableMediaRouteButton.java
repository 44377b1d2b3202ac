/*
 * Media route button that remembers the last Cast icon drawable it was given, in a field that
 * subclasses can read, and then passes the drawable on to the standard button.
 */
package tv.daldatro.mobile.b.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

/*
 * Extension of MediaRouteButton that enables changing the Cast icon Drawable.
 */
public class ColorableMediaRouteButton extends MediaRouteButton {

    protected Drawable mRemoteIndicatorDrawable;

    public ColorableMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRemoteIndicatorDrawable(Drawable drawable) {
        // Stored before delegating, so the field matches what the base class displays.
        mRemoteIndicatorDrawable = drawable;
        super.setRemoteIndicatorDrawable(drawable);
    }
}
