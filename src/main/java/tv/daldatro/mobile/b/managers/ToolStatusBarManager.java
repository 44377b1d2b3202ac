/*
 * Static helpers switch the shared MainActivity between a see-through "home" look and an opaque
 * default look by changing its fake status bar view, toolbar, app bar and content layout. Every
 * method reads its views from MainActivity.getInstance(), never from an Activity argument, so that
 * instance must exist with its views inflated before any call. Part of the look is kept on the
 * views themselves and part on the app bar's AppBarLayoutScrollingViewBehavior, which receives
 * minimum alpha, minimum elevation, a background color and a scroll reset. The load methods set
 * tint, padding and the content's layout behavior, and the tune methods set transparency and
 * elevation.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout.Behavior;
import android.support.design.widget.CoordinatorLayout.LayoutParams;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tv.daldatro.mobile.b.MainActivity;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.behavior.AppBarLayoutScrollingViewBehavior;
import tv.daldatro.mobile.b.utils.ColorCastUtil;
import tv.daldatro.mobile.b.utils.MenuTint;
import tv.daldatro.mobile.b.utils.Utils;

public class ToolStatusBarManager
{

    /**
     * With transparency the fake status bar takes statusBarDarkBlue at alpha 0 (full transparency)
     * or 150 out of 255. Without it, the bar takes statusBarVeryDarkBlue at alpha 255.
     */
    public static void tuneTrasparentStatusBar(Activity activity, boolean addTrasparency, boolean fullTransparency)
    {

        if (addTrasparency)
        {
            MainActivity.getInstance().fakeStatusBar.setBackground(new ColorDrawable(ColorUtils.setAlphaComponent((Utils.getColor(MainActivity.getInstance(), R.color.statusBarDarkBlue)), fullTransparency ? 0 : 150)));
            // The translucent flag and the visible fake bar are used only from Lollipop on. On
            // older versions the fake bar is set to GONE, so it takes no space.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                MainActivity.getInstance().fakeStatusBar.setVisibility(View.VISIBLE);
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the window content extend behind the
                // system status bar, where the fake bar then draws the chosen color.
                MainActivity.getInstance().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            else
            {
                MainActivity.getInstance().fakeStatusBar.setVisibility(View.GONE);
            }

            // Set minimum alpha of the status bar background
            Behavior behavior = ((LayoutParams) MainActivity.getInstance().appbar.getLayoutParams()).getBehavior();
            // Inside this branch addTrasparency is always true, so the minimum alpha given to the
            // behavior is 0 with fullTransparency and 150 otherwise; the 255 arm is never reached
            // here.
            if (behavior instanceof AppBarLayout.ScrollingViewBehavior)
            {
                ((AppBarLayoutScrollingViewBehavior) behavior).setMinAlpha((float) (addTrasparency ? fullTransparency ? 0 : 150 : 255));
            }
        }
        else
        {
            // On the opaque path the translucent flag is cleared but the layout flags are kept,
            // and the behavior's minimum alpha is left unchanged.
            MainActivity.getInstance().fakeStatusBar.setBackground(new ColorDrawable(ColorUtils.setAlphaComponent((Utils.getColor(MainActivity.getInstance(), R.color.statusBarVeryDarkBlue)), 255)));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                MainActivity.getInstance().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                MainActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * The toolbar background uses the same alpha scheme as the status bar: statusBarDarkBlue at 0
     * or 150 when transparent, or statusBarDarkGrey at 255 when opaque. The app bar elevation is
     * 0, 5 or 11 to match.
     */
    public static void tuneTrasparentToolbar(Activity activity, boolean addTrasparency, boolean fullTransparency)
    {

        if (addTrasparency)
        {
            ((MainActivity) MainActivity.getInstance()).toolbar.setBackground(new ColorDrawable(ColorUtils.setAlphaComponent((Utils.getColor(MainActivity.getInstance(), R.color.statusBarDarkBlue)), fullTransparency ? 0 : 150)));

            // bringToFront raises the app bar above its siblings in drawing order, so a
            // see-through toolbar stays over the content that scrolls beneath it.
            MainActivity.getInstance().appbar.bringToFront();
            // Full transparency drops the elevation to 0 so no shadow outlines an invisible bar.
            // The behavior also gets that value as its minimum.
            ViewCompat.setElevation(MainActivity.getInstance().appbar, fullTransparency ? 0 : 5.0F);

            Behavior behavior = ((LayoutParams) MainActivity.getInstance().appbar.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.ScrollingViewBehavior)
            {
                ((AppBarLayoutScrollingViewBehavior) behavior).setMinElevation(fullTransparency ? 0 : 5);
            }
        }
        else
        {
            ((MainActivity) MainActivity.getInstance()).toolbar.setBackground(new ColorDrawable(ColorUtils.setAlphaComponent((Utils.getColor(MainActivity.getInstance(), R.color.statusBarDarkGrey)), 255)));
            // The opaque toolbar gets elevation 11, but the behavior's minimum elevation keeps
            // whatever the transparent path last set.
            ViewCompat.setElevation(MainActivity.getInstance().appbar, 11.0F);
        }
    }

    /**
     * Passing null makes the cast button and menu icons white.
     */
    public static void loadHomeToolbar()
    {
        loadHomeToolbar(null);
    }

    /**
     * Sets up the home layout: it tints the cast and menu icons, centres a 148 dp wide area with
     * start padding, detaches the content from its scrolling behavior and resets the behavior's
     * consumed scroll.
     */
    public static void loadHomeToolbar(Integer iconColor)
    {
        Drawable mediaRouteButtonDrawable = ColorCastUtil.getMediaRouteButtonDrawable(MainActivity.getInstance());

        // When no drawable is returned the tint is skipped, and the null value is still handed to
        // the cast button below.
        if (mediaRouteButtonDrawable != null)
        {
            DrawableCompat.setTint(mediaRouteButtonDrawable, iconColor != null ? iconColor : Color.WHITE);
        }

        // Both the provider and its button are null-checked before the indicator drawable is
        // replaced.
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(MainActivity.getInstance().mediaRouteMenuItem);
        if (mediaRouteActionProvider != null)
        {
            MediaRouteButton mediaRouteButton = mediaRouteActionProvider.getMediaRouteButton();
            if (mediaRouteButton != null)
            {
                mediaRouteButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
            }
        }

        // Menu icon
        if (((MainActivity) MainActivity.getInstance()).menuBar != null)
        {
            MenuTint.colorIcons(MainActivity.getInstance(), ((MainActivity) MainActivity.getInstance()).menuBar, iconColor != null ? iconColor : Color.WHITE);
        }

        // The fake bar's minimum height is set to the system status bar height, so it reserves
        // exactly that strip.
        MainActivity.getInstance().fakeStatusBar.setMinimumHeight(Utils.getStatusBarHeight(MainActivity.getInstance()));

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Start padding is half of (screen width minus 148 dp). For example, at 1080 px wide, if
        // 148 dp converts to 444 px, the padding is (1080 - 444) / 2 = 318 px.
        int paddingStart = Math.round(((float) metrics.widthPixels - Utils.convertDpToPixel(148, MainActivity.getInstance())) / 2);

        ((MainActivity) MainActivity.getInstance()).toolbar.setPadding(paddingStart, ((MainActivity) MainActivity.getInstance()).toolbar.getPaddingTop(), ((MainActivity) MainActivity.getInstance()).toolbar.getPaddingRight(), ((MainActivity) MainActivity.getInstance()).toolbar.getPaddingBottom());

        FrameLayout content = (FrameLayout) MainActivity.getInstance().findViewById(R.id.content);
        if (content != null)
        {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            // Removing the behavior stops the content from being laid out below the app bar, so it
            // can sit behind the transparent toolbar. requestLayout applies the change.
            params.setBehavior(null);
            content.requestLayout();
        }

        Behavior behavior = ((LayoutParams) MainActivity.getInstance().appbar.getLayoutParams()).getBehavior();
        // The reset is made only when the app bar uses the project's behavior subclass; any other
        // behavior is left as is.
        if (behavior instanceof AppBarLayoutScrollingViewBehavior)
        {
            ((AppBarLayoutScrollingViewBehavior) behavior).resetDyConsumed();
        }
    }

    /**
     * Reverses the home layout. Icons are tinted statusBarDarkBlue, the start padding becomes 8
     * dp, and the content gets a scrolling behavior again. The behavior's consumed scroll is not
     * reset here.
     */
    public static void loadDefaultToolbar()
    {
        // MediaRouter button
        Drawable mediaRouteButtonDrawable = ColorCastUtil.getMediaRouteButtonDrawable(MainActivity.getInstance());

        if (mediaRouteButtonDrawable != null)
        {
            DrawableCompat.setTint(mediaRouteButtonDrawable, Utils.getColor(MainActivity.getInstance(), R.color.statusBarDarkBlue));
        }

        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(MainActivity.getInstance().mediaRouteMenuItem);
        if (mediaRouteActionProvider != null)
        {
            MediaRouteButton mediaRouteButton = mediaRouteActionProvider.getMediaRouteButton();
            if (mediaRouteButton != null)
            {
                mediaRouteButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
            }
        }

        // Menu icon
        if (((MainActivity) MainActivity.getInstance()).menuBar != null)
        {
            MenuTint.colorIcons(MainActivity.getInstance(), ((MainActivity) MainActivity.getInstance()).menuBar, Utils.getColor(MainActivity.getInstance(), R.color.statusBarDarkBlue));
        }

        MainActivity.getInstance().fakeStatusBar.setMinimumHeight(Utils.getStatusBarHeight(MainActivity.getInstance()));

        // An 8 dp start padding becomes, for example, 24 px on a screen where 1 dp is 3 px.
        int paddingStart = Math.round(Utils.convertDpToPixel(8, MainActivity.getInstance()));
        ((MainActivity) MainActivity.getInstance()).toolbar.setPadding(paddingStart, ((MainActivity) MainActivity.getInstance()).toolbar.getPaddingTop(), ((MainActivity) MainActivity.getInstance()).toolbar.getPaddingRight(), ((MainActivity) MainActivity.getInstance()).toolbar.getPaddingBottom());

        FrameLayout content = (FrameLayout) MainActivity.getInstance().findViewById(R.id.content);
        if (content != null)
        {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            // A new ScrollingViewBehavior is attached on each call, which again places the content
            // below the app bar.
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            content.requestLayout();
        }
    }

    /**
     * The color reaches the app bar only through its scrolling behavior. If no such behavior is
     * attached, the call does nothing.
     */
    public static void tuneStatusBarColor(Activity activity, @ColorInt int blockColor)
    {
        Behavior behavior = ((LayoutParams) MainActivity.getInstance().appbar.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.ScrollingViewBehavior)
        {
            ((AppBarLayoutScrollingViewBehavior) behavior).setBackgroundColor(blockColor);
        }
    }
}
