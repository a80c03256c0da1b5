package com.aldania.core.extension;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Generic item handler that navigates to targetClass once the drawer has closed.
 */
public class ZenleRoNavigationDrawer$4 implements View.OnClickListener {
    public final ZenleRoNavigationDrawer drawer;
    public final Class targetClass;
    public final String currentClassName;
    public final String action;

    public ZenleRoNavigationDrawer$4(final ZenleRoNavigationDrawer drawer, final Class targetClass, final String currentClassName, final String action) {
        this.drawer = drawer;
        this.targetClass = targetClass;
        this.currentClassName = currentClassName;
        this.action = action;
    }

    @Override
    public void onClick(final View view) {
        // Added per click and removed after it runs, so each tap navigates exactly once.
        this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(final View view) {
                // navigateTo skips the launch when currentClassName equals targetClass, and skips
                // tracking when action is empty.
                ZenleRoNavigationDrawer.navigateTo(ZenleRoNavigationDrawer$4.this.drawer, ZenleRoNavigationDrawer$4.this.targetClass, ZenleRoNavigationDrawer$4.this.currentClassName, ZenleRoNavigationDrawer$4.this.action);
                ZenleRoNavigationDrawer$4.this.drawer.drawerLayout.removeDrawerListener(this);
            }
        });
        this.drawer.drawerLayout.closeDrawer(this.drawer);
    }
}
