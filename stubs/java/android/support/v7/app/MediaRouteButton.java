/*
 * Stand-in for MediaRouteButton of the support library's mediarouter-v7, which Maven does not
 * serve: a button that shows the cast icon. Whoever handles the routes (here the cast companion
 * library's VideoCastManager) sets what a click does.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.mediarouter.R;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MediaRouteButton extends ImageButton {

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is the externalRouteEnabledDrawable that the layout or the style gives.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MediaRouteButton, defStyleAttr, 0);
        // The icon never changes with the route's state here. The support library's button
        // switches it for connecting and connected.
        setImageDrawable(a.getDrawable(R.styleable.MediaRouteButton_externalRouteEnabledDrawable));
        a.recycle();
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
