package com.aldania.core.extension;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Handler that only closes the drawer.
 */
public class ZenleRoNavigationDrawer$3 implements View.OnClickListener {
    public final ZenleRoNavigationDrawer drawer;

    public ZenleRoNavigationDrawer$3(final ZenleRoNavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(final View view) {
        // This listener is never removed, so each click adds one more listener that stays
        // registered.
        this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(final View view) {
            }
        });
        this.drawer.drawerLayout.closeDrawer(this.drawer);
    }
}
