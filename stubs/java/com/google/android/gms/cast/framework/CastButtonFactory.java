/*
 * Stand-in for CastButtonFactory of the Cast framework (play-services-cast-framework), which Maven
 * serves only in AndroidX versions that cannot sit beside the support library: puts a
 * MediaRouteActionProvider (the mediarouter stand-in) on a menu item.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.view.Menu;
import android.view.MenuItem;

public class CastButtonFactory {

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        if (MenuItemCompat.getActionProvider(item) == null) {
            MenuItemCompat.setActionProvider(item, new MediaRouteActionProvider(context));
        }
        return item;
    }
}
