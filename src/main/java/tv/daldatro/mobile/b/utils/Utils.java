/*
 * Static helpers with no state of their own; some fall back on the Instance application singleton
 * for context, language and connection state. They cover screen size and dp/pixel conversion,
 * API-level branches for colors and drawables, status bar coloring, debug logging of an ad
 * targeting bundle, and rewriting image URLs to ask for a given size.
 */
package tv.daldatro.mobile.b.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;

public class Utils {

    /**
     * Return the size of the phone (not actual size on screen but pixels)
     *
     * @return Point variable containing width and height of phone
     */
    public static Point getDisplaySize(Context context) {
        // Width and height are raw pixels of the default display, not dp.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width =  display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        return new Point(width, height);
    }

    /**
     * The given percent of the screen width, in pixels (for dialogs).
     */
    public static int calculateDialogWidth(Activity activity, int percent) {
        // Multiplying before dividing keeps precision in integer math: width 1080 at 90 percent
        // gives 97200 / 100 = 972.
        return getDisplaySize(activity).x * percent / 100;
    }

    /**
     * Logs the failure and tells it in a dialog.
     */
    public static void handleException(Context context, Exception e) {
        Log.e("Utils", "failure", e);
        // String.valueOf turns a null message into the text "null" rather than passing null to the
        // dialog.
        showErrorDialog(context, String.valueOf(e.getMessage()));
    }

    public static void showErrorDialog(Context context, String message) {
        new android.app.AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A null bundle logs nothing; missing keys become "#", or "0" for islogged, so the line always
     * has all six fields, and any exception is swallowed so logging cannot break the caller.
     */
    public static void logDfpBundle(Bundle dfpBundle) {
        if (dfpBundle != null) {
            try {
                String genres = dfpBundle.getString("genres");
                if (genres == null) genres = "#";
                String islogged = dfpBundle.getString("islogged");
                if (islogged == null) islogged = "0";
                String movie_id = dfpBundle.getString("movie_id");
                if (movie_id == null) movie_id = "#";
                String cinema_id = dfpBundle.getString("cinema_id");
                if (cinema_id == null) cinema_id = "#";
                String list = dfpBundle.getString("list");
                if (list == null) list = "#";
                String region = dfpBundle.getString("region");
                if (region == null) region = "#";
                Crashlytics.log(Log.DEBUG, "DFP_BUNDLE", "genres: " + genres + " - islogged: " + islogged + " - movie_id: " + movie_id + " - cinema_id: " + cinema_id + " - list: " + list + " - region: " + region);
            } catch (Exception ignored){

            }

        }

    }

    public static boolean isTablet(Context context) {
        // The answer comes from the isTablet bool resource, so it follows whatever resource
        // qualifiers define it.
        return context.getResources().getBoolean(tv.daldatro.mobile.b.R.bool.isTablet);
    }

    public static float convertPixelsToDp(float px, Context context) {
        // The float cast avoids integer division (240 / 160 would give 1 instead of 1.5); at 480
        // dpi the factor is 3, so 300 px becomes 100 dp. The context must be non-null here.
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // A null context falls back to the application instance; 160f keeps the factor fractional,
        // so 24 dp at 420 dpi gives 24 * 2.625 = 63 px.
        if (context == null) context = Instance.getInstance();
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static int getColor(Context context, @ColorRes int id) {
        final int version = Build.VERSION.SDK_INT;
        // From API 23 the theme-aware overload is used; older versions use the one-argument call.
        if (version >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, context.getTheme());
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id, @ColorRes int color) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            Drawable dr = context.getResources().getDrawable(id, context.getTheme());
            // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its
            // transparency, so the shape stays and only its color changes.
            dr.setColorFilter(getColor(context, color), PorterDuff.Mode.SRC_ATOP);
            return dr;
        } else {
            Drawable dr = context.getResources().getDrawable(id);
            dr.setColorFilter(getColor(context, color), PorterDuff.Mode.SRC_ATOP);
            return dr;
        }
    }

    public static void displayToastConnection() {
        // The message is picked from the connection state at call time, and the application
        // context lets this run without an activity.
        if (Instance.isOnline())
            Toast.makeText(Instance.getInstance().getApplicationContext(), tv.daldatro.mobile.b.R.string.toast_connected, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(Instance.getInstance().getApplicationContext(), tv.daldatro.mobile.b.R.string.toast_not_connected, Toast.LENGTH_LONG).show();
    }

    public static String formatDateddMMMMyyyy(Date date) {
        // Two-digit day, full month name in the configured language, four-digit year.
        return new SimpleDateFormat("dd MMMM yyyy", Instance.getInstance().getConfigLanguage()).format(date);
    }

    public static void darkenStatusBar(Activity activity, int statusBarColorRes) {
        // setStatusBarColor exists only from Lollipop; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(darkenColor(ContextCompat.getColor(activity, statusBarColorRes)));
        }
    }

    public static void normalStatusBar(Activity activity, int statusBarColorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
    }

    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only brightness is scaled, by 0.8 (for example 1.0 becomes 0.8), with hue and saturation
        // kept; HSVToColor without an alpha gives a fully opaque result.
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // The platform dimen is looked up by name; an id of 0 means it was not found, and the
        // method then returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setCheckBoxColor(@NonNull CheckBox checkBox, @ColorInt int checkedColor, @ColorInt int unCheckedColor) {
        // ColorStateList takes the first state set that matches, and the empty set matches any
        // state, so it must come last as the unchecked fallback.
        int[][] states = {
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} //unchecked
        };

        int[] colors = new int[]{
                checkedColor,
                unCheckedColor
        };

        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
    }

    public static int getToolbarHeight(Context context) {
        TypedArray actionBarStyledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        // Index 0 is the only requested attribute; 0 is returned when the theme lacks it, and the
        // cast drops any fraction.
        int toolbarHeight = (int) actionBarStyledAttributes.getDimension(0, 0);
        actionBarStyledAttributes.recycle();
        return toolbarHeight;
    }

    public static boolean isStardustEnabled() {
        return false;
    }

    /**
     * Method to get a thumbnail in a specific size for a certain height/width. It's available
     * only on chili urls.
     *
     * @param link   image url that can have other params
     * @param width  max width of wanted image
     * @param height max height of wanted image
     * @return url improved by adding width/height param and removing previous width/height params
     */
    public static String applyDimensionToImageUrl(@Nullable String link, Integer width, Integer height) {
        // A null or empty link, a link without .chili.com, or no size at all returns the link
        // unchanged.
        if (link == null || link.isEmpty() || !link.contains(".chili.com") ||
                (width == null && height == null)) {
            return link;
        }
        String _imgUrl = "";
        ArrayList<String> _params = new ArrayList<>();
        // The base is everything before the first question mark.
        if (link.contains("?")) {
            _imgUrl = link.substring(0, link.indexOf("?"));
        } else {
            _imgUrl = link;
        }
        if (link.contains("?")) {
            String _paramsString = link.substring(link.indexOf("?") + 1, link.length());
            String[] paramsString = _paramsString.split("&");
            for (String param : paramsString) {
                // Any parameter whose text contains width or height anywhere is dropped, including
                // longer names such as maxwidth and values holding those words.
                if (!param.contains("width") && !param.contains("height")) {
                    _params.add(param);
                }
            }
        }
        // Width wins: when both sizes are given, only width is added.
        if (width != null) {
            _params.add("width=" + width);
        } else {
            _params.add("height=" + height);
        }
        // The first parameter is joined with a question mark and the rest with ampersands; for a
        // link ending in p.jpg?width=100&q=80 with width 300, the result ends in
        // p.jpg?q=80&width=300.
        for (String param : _params) {
            if (!_imgUrl.contains("?")) {
                _imgUrl += "?" + param;
            } else {
                _imgUrl += "&" + param;
            }
        }
        return _imgUrl;
    }

    /**
     * @see {@link #applyDimensionToImageUrl(String, Integer, Integer)}
     */
    public static String applyDimensionToImageUrl(@Nullable String link, Float width, Float height) {
        // Math.round on a Float gives an int, boxed back to Integer (12.5 becomes 13); a null size
        // stays null.
        return applyDimensionToImageUrl(link,
                (width != null ? Math.round(width) : null),
                (height != null ? Math.round(height) : null));
    }
}
