/*
 * Click handler that closes the drawer without navigating. The close listener it installs does
 * nothing and replaces any listener that an earlier item click had set.
 */
package com.zenlero.extension;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

public final class ZenleRoNavigationDrawer$3 implements View.OnClickListener
{
    final ZenleRoNavigationDrawer dr;
    
    public ZenleRoNavigationDrawer$3(final ZenleRoNavigationDrawer dr) {
        this.dr = dr;
    }
    
    public final void onClick(final View view) {
        this.dr.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public final void onDrawerClosed(final View view) {
            }
        });
        this.dr.drawerLayout.closeDrawer(this.dr);
    }
}
