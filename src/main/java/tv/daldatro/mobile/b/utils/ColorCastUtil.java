/*
 * Reads the route-enabled drawable that a MediaRouteButton would use, by resolving that button's
 * styled attributes under the app's cast theme instead of inflating a button.
 */
package tv.daldatro.mobile.b.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.mediarouter.R;
import android.view.ContextThemeWrapper;

public class ColorCastUtil {
    /**
     * Resolves the drawable of {@link android.support.v7.app.MediaRouteButton} from its styled
     * attributes under the cast theme.
     */
    public static Drawable getMediaRouteButtonDrawable(Context context) {
        // The theme wrapper makes the cast theme's values apply; the numeric argument is passed as
        // the default style attribute.
        TypedArray a = new ContextThemeWrapper(context, tv.daldatro.mobile.b.R.style.CastTheme).obtainStyledAttributes(
                null, R.styleable.MediaRouteButton, 2130969042, 0);
        Drawable drawable = a.getDrawable(R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The TypedArray is recycled once the drawable has been read; the returned drawable stays
        // usable.
        a.recycle();
        return drawable;
    }

}
