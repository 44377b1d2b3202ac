/*
 * Stand-in for MediaRouteActionProvider of the support library's mediarouter-v7, which Maven does
 * not serve: the action provider that puts a MediaRouteButton in a menu.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {

    private MediaRouteButton button;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Unlike the support library, this stub hands the button no route selector and no dialog
        // factory.
        button = new MediaRouteButton(getContext());
        return button;
    }

    /** The button made by onCreateActionView, or null before the menu has shown it. */
    public MediaRouteButton getMediaRouteButton() {
        return button;
    }
}
