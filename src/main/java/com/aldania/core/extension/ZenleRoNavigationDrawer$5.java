package com.aldania.core.extension;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.service.CoreServices;

/**
 * Family account item handler that picks its destination when the close completes.
 */
public class ZenleRoNavigationDrawer$5 implements View.OnClickListener {
    public final ZenleRoNavigationDrawer drawer;
    public final String currentClassName;

    public ZenleRoNavigationDrawer$5(final ZenleRoNavigationDrawer drawer, final String s) {
        this.drawer = drawer;
        this.currentClassName = s;
    }

    @Override
    public void onClick(final View view) {
        this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(final View view) {
                Class nextClass;
                // The dependent count is read at close time rather than at click, so it reflects
                // the latest data; any count above zero opens the home screen and zero opens the
                // get-started screen.
                if (CoreServices.getUserDataManager().getDependentAccountCount() > 0) {
                    nextClass = FamilyAccountHomeActivity.class;
                }
                else {
                    nextClass = FamilyAccountGetStartedActivity.class;
                }
                // Always passes a non-empty action, so this tap is tracked even when the
                // destination is already on screen.
                ZenleRoNavigationDrawer.navigateTo(ZenleRoNavigationDrawer$5.this.drawer, nextClass, ZenleRoNavigationDrawer$5.this.currentClassName, "account.action.familyAccountTap");
                // Unregistering prevents repeat navigation on later drawer closes.
                ZenleRoNavigationDrawer$5.this.drawer.drawerLayout.removeDrawerListener(this);
            }
        });
        this.drawer.drawerLayout.closeDrawer(this.drawer);
    }
}
