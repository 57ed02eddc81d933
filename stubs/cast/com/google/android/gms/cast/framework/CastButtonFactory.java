// Stand-in for Cast framework CastButtonFactory: with one stand-in receiver and no device chooser,
// the Cast menu item connects to it when tapped.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        item.setOnMenuItemClickListener(i -> {
            CastContext.getSharedInstance(context).getSessionManager().startSession();
            return true;
        });
        return item;
    }
}
