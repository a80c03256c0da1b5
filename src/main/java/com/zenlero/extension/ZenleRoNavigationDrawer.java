/*
 * Drawer panel that inflates its item layout and builds click handlers that close the DrawerLayout
 * before switching activity. drawerLayout must be assigned before any handler fires, since every
 * click reads it. Each handler installs a one-shot close listener, closes the drawer, and starts
 * the target activity only after the close completes. hasPaymentFeature reports whether any
 * payment feature is available to the user.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.resources.LayoutIds;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;

public class ZenleRoNavigationDrawer extends LinearLayout
{
    public View navItemA;
    public View navItemB;
    public View navItemC;
    public View navItemD;
    public View navItemE;
    public View navItemF;
    public View navItemG;
    public View navItemH;
    public View navItemI;
    public View navItemJ;
    public DrawerLayout drawerLayout;
    Context context;
    
    public ZenleRoNavigationDrawer(final Context context, final AttributeSet set) {
        super(context, set);
        this.context = context;
        ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(LayoutIds.item_navigation_drawer, this, true);
    }
    
    /**
     * clazz is the destination and s is the class name of the current screen; the handler launches
     * only when they differ.
     */
    public final View.OnClickListener createNavClickListener(final Class clazz, final String s) {
        return new View.OnClickListener() {
            public final void onClick(final View view) {
                ZenleRoNavigationDrawer.this.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    public final void onDrawerClosed(final View view) {
                        // Removing the listener here keeps a later close, such as a plain swipe,
                        // from navigating again.
                        ZenleRoNavigationDrawer.this.drawerLayout.setDrawerListener(null);
                        if (!s.equals(clazz.getName())) {
                            final Intent intent = new Intent(context, clazz);
                            // Intent.FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing
                            // instance on the back stack instead of stacking a duplicate.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                });
                ZenleRoNavigationDrawer.this.drawerLayout.closeDrawer(ZenleRoNavigationDrawer.this);
            }
        };
    }
    
    /**
     * True when the user data manager allows, or conditionally allows, P2P send, bill pay or
     * written checks; a missing manager gives false. The checks stop at the first feature found.
     */
    public static boolean hasPaymentFeature() {
        final UserDataManager userDataManager = CoreServices.instance.userDataManager;
        int n = 0;
        if (userDataManager != null) {
            if (userDataManager.isFeatureAllowed("Payment.P2PSend", false) || userDataManager.hasFeatureAllowCondition("Payment.P2PSend")) {
                n = 1;
            }
            else if (userDataManager.isFeatureAllowed("Payment.BillPay", false) || userDataManager.hasFeatureAllowCondition("Payment.BillPay")) {
                n = 1;
            }
            else if (userDataManager.isFeatureAllowed("WrittenCheck", false) || userDataManager.hasFeatureAllowCondition("WrittenCheck")) {
                n = 1;
            }
        }
        return (byte)n != 0;
    }
}
