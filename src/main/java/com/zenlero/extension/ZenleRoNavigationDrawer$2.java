/*
 * Click handler for the ATM-locations entry. After the drawer finishes closing, it opens
 * PlaceMap2Activity with the place type set to ATMLocations, unless that activity is already the
 * current screen.
 */
package com.zenlero.extension;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.zenlero.activity.map2.PlaceMap2Activity;

public final class ZenleRoNavigationDrawer$2 implements View.OnClickListener
{
    final ZenleRoNavigationDrawer dr;
    final String screen;

    public ZenleRoNavigationDrawer$2(final ZenleRoNavigationDrawer dr, final String screen) {
        this.dr = dr;
        this.screen = screen;
    }

    public final void onClick(final View view) {
        this.dr.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            public final void onDrawerClosed(final View view) {
                ZenleRoNavigationDrawer$2.this.dr.drawerLayout.setDrawerListener(null);
                // screen holds the current activity's class name; comparing it keeps the map from
                // being restarted on top of itself.
                if (!screen.equals(PlaceMap2Activity.class.getName())) {
                    final Intent intent = new Intent(ZenleRoNavigationDrawer$2.this.dr.context, PlaceMap2Activity.class);
                    intent.putExtra("com.zenlero.zenlero.place.type", "ATMLocations");
                    // CLEAR_TOP drops activities above an existing map instance rather than
                    // stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ZenleRoNavigationDrawer$2.this.dr.context.startActivity(intent);
                }
            }
        });
        this.dr.drawerLayout.closeDrawer(this.dr);
    }
}
