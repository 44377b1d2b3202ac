/*
 * Stand-in for CastButtonFactory of the Cast framework (play-services-cast-framework), which Maven
 * serves only in AndroidX versions that cannot sit beside the support library: puts a
 * MediaRouteActionProvider (the mediarouter stand-in) on a menu item and hands its button to the
 * cast device, the companion library's VideoCastManager, which it connects and disconnects.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

public class CastButtonFactory {

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        if (MenuItemCompat.getActionProvider(item) == null) {
            MenuItemCompat.setActionProvider(item, new MediaRouteActionProvider(context));
        }
        VideoCastManager.getInstance(context).addMediaRouterButton((MediaRouteButton) MenuItemCompat.getActionView(item));
        return item;
    }
}
