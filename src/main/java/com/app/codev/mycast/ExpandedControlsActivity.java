/*
 * Expanded controller screen named in CastOptionsProvider for both the notification and expanded
 * controls.
 */
package com.app.codev.mycast;

import android.view.Menu;

import com.app.codev.mylibrary.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Expanded cast controller that adds a Cast button to its options menu.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Calling super first keeps the base menu items before the route item is added.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // The inflated menu must contain media_route_menu_item, or there is no item to bind.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
