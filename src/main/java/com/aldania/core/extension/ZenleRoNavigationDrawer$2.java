package com.aldania.core.extension;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.activity.map2.PlaceMap2Activity;

/**
 * Locations item handler that opens the map screen unless it is already the current one.
 */
public class ZenleRoNavigationDrawer$2 implements View.OnClickListener {
    public final ZenleRoNavigationDrawer drawer;
    public final String currentClassName;

    public ZenleRoNavigationDrawer$2(final ZenleRoNavigationDrawer drawer, final String s) {
        this.drawer = drawer;
        this.currentClassName = s;
    }

    @Override
    public void onClick(final View view) {
        // Starting the activity after the close finishes keeps the transition from overlapping the
        // drawer animation.
        this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(final View view) {
                if (!ZenleRoNavigationDrawer$2.this.currentClassName.equals(PlaceMap2Activity.class.getName())) {
                    final Intent intent = new Intent(ZenleRoNavigationDrawer$2.this.drawer.context, PlaceMap2Activity.class);
                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
                    intent.setFlags(67108864);
                    ZenleRoNavigationDrawer$2.this.drawer.context.startActivity(intent);
                }
                // Removing itself keeps later drawer closes from relaunching the map.
                ZenleRoNavigationDrawer$2.this.drawer.drawerLayout.removeDrawerListener(this);
            }
        });
        this.drawer.drawerLayout.closeDrawer(this.drawer);
    }
}
