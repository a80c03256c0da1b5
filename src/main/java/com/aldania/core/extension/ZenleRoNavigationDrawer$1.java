package com.aldania.core.extension;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.activity.deposit.DepositFirstActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.service.CoreServices;

/**
 * Deposit item handler; the screen opened depends on whether funding is blocked.
 */
public class ZenleRoNavigationDrawer$1 implements View.OnClickListener {
    public final ZenleRoNavigationDrawer drawer;
    public final String currentClassName;

    public ZenleRoNavigationDrawer$1(final ZenleRoNavigationDrawer drawer, final String s) {
        this.drawer = drawer;
        this.currentClassName = s;
    }

    @Override
    public void onClick(final View view) {
        // Navigation waits until the close animation ends so the new screen does not start under a
        // sliding drawer.
        this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(final View view) {
                // From any screen other than the two deposit screens, blocked funding opens
                // DepositMainActivity and otherwise DepositFirstActivity.
                if (!ZenleRoNavigationDrawer$1.this.currentClassName.equals(DepositFirstActivity.class.getName()) && !ZenleRoNavigationDrawer$1.this.currentClassName.equals(DepositMainActivity.class.getName())) {
                    Intent intent;
                    if (CoreServices.getUserDataManager().isFundingBlocked()) {
                        intent = new Intent(ZenleRoNavigationDrawer$1.this.drawer.context, DepositMainActivity.class);
                    }
                    else {
                        intent = new Intent(ZenleRoNavigationDrawer$1.this.drawer.context, DepositFirstActivity.class);
                    }
                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
                    intent.setFlags(67108864);
                    ZenleRoNavigationDrawer$1.this.drawer.context.startActivity(intent);
                }
                else if (ZenleRoNavigationDrawer$1.this.currentClassName.equals(DepositFirstActivity.class.getName()) && CoreServices.getUserDataManager().isFundingBlocked()) {
                    final Intent intent2 = new Intent(ZenleRoNavigationDrawer$1.this.drawer.context, DepositMainActivity.class);
                    intent2.setFlags(67108864);
                    ZenleRoNavigationDrawer$1.this.drawer.context.startActivity(intent2);
                }
                // One-shot listener: without removal it would fire again on every later close.
                ZenleRoNavigationDrawer$1.this.drawer.drawerLayout.removeDrawerListener(this);
            }
        });
        this.drawer.drawerLayout.closeDrawer(this.drawer);
    }
}
