/*
 * Full-screen Cast controller screen that applies the app theme after creation and adds a media
 * route button to its options menu. On each resume it tints the Cast icon white and hands the icon
 * to that button. onCreateOptionsMenu stores the menu item that onResume later reads to reach the
 * button.
 */
package tv.daldatro.mobile.b.cast;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.utils.ColorCastUtil;

/*
 * Activity for the expanded controls.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
    /**
     * Menu item that hosts the media route button; it is set by onCreateOptionsMenu and read in
     * onResume.
     */
    private MenuItem castMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Instance.getInstance().setTheme(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controls, menu);
        // Wires the media_route_menu_item entry to the Cast route selector and returns the item,
        // which is kept for tinting in onResume.
        castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tint is applied to the drawable object itself, before it is set on the button below.
        Drawable mDrawableActionBarCastStateList = ColorCastUtil.getMediaRouteButtonDrawable(this);
        if (mDrawableActionBarCastStateList != null)
            DrawableCompat.setTint(mDrawableActionBarCastStateList, Color.WHITE);
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(castMenuItem);
        // Both the provider and its button are checked because the button does not exist until the
        // provider has created its action view.
        if (mediaRouteActionProvider != null && mediaRouteActionProvider.getMediaRouteButton() != null)
            mediaRouteActionProvider.getMediaRouteButton().setRemoteIndicatorDrawable(mDrawableActionBarCastStateList);
    }
}
