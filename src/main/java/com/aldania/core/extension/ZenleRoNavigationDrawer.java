package com.aldania.core.extension;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.ach.push.TransferMainActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

/**
 * Side navigation panel hosted inside a DrawerLayout; drawerLayout must be assigned before any
 * item click listener runs, since every listener closes the drawer through it.
 */
public class ZenleRoNavigationDrawer extends LinearLayout {
    public final Context context;
    public DrawerLayout drawerLayout;

    public View homeItem;
    public View paymentItem;
    public View cardsItem;
    public View hiddenItem;
    public View transfersItem;
    public View atmItem;
    public View locationsItem;
    public View helpItem;
    public View familyAccountItem;

    public ZenleRoNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view means the inflated items become children of the drawer itself.
        inflater.inflate(R.layout.item_navigation_drawer, this, true);
    }

    public final View.OnClickListener createNavigationClickListener(final Class<?> targetClass, final String currentClassName) {
        return new ZenleRoNavigationDrawer$4(this, targetClass, currentClassName, "");
    }

    /**
     * Tracking fires whenever action is non-empty, even if no navigation follows.
     */
    public static void navigateTo(ZenleRoNavigationDrawer drawer, Class<?> targetClass, String currentClassName, String action) {
        if (!LptUtil.isNullOrEmpty(action)) {
            ei.H(action, null);
        }

        // Tapping the item for the screen already shown only closes the drawer and starts nothing.
        if (!currentClassName.equals(targetClass.getName())) {
            Intent intent = new Intent(drawer.context, targetClass);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and
            // finishes whatever sits above it, so repeated drawer use does not stack screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            drawer.context.startActivity(intent);
        }
    }

    /**
     * Called by the hosting screen once its DrawerLayout is found: finds the items, sets where each
     * one leads and which are shown, and marks the current screen's item.
     */
    public void initialize(DrawerLayout drawerLayout, String currentClassName) {
        this.drawerLayout = drawerLayout;
        homeItem = findViewById(R.id.drawer_home_item);
        paymentItem = findViewById(R.id.drawer_payment_item);
        hiddenItem = findViewById(R.id.drawer_hidden_item);
        atmItem = findViewById(R.id.drawer_atm_item);
        helpItem = findViewById(R.id.drawer_help_item);
        familyAccountItem = findViewById(R.id.drawer_family_account_item);
        transfersItem = findViewById(R.id.drawer_transfers_item);

        homeItem.setOnClickListener(createNavigationClickListener(DashboardActivity.class, currentClassName));
        transfersItem.setOnClickListener(createNavigationClickListener(TransferMainActivity.class, currentClassName));
        findViewById(R.id.drawer_deposit_item).setOnClickListener(new ZenleRoNavigationDrawer$1(this, currentClassName));
        atmItem.setOnClickListener(new ZenleRoNavigationDrawer$2(this, currentClassName));
        helpItem.setOnClickListener(new ZenleRoNavigationDrawer$3(this));
        updateMenuVisibility(currentClassName);
        updateSelection(currentClassName);
    }

    /** Marks the item of the screen shown as selected. */
    public void updateSelection(String currentClassName) {
        homeItem.setSelected(DashboardActivity.class.getName().equals(currentClassName));
        paymentItem.setSelected(PaymentMainActivity.class.getName().equals(currentClassName));
        atmItem.setSelected(PlaceMap2Activity.class.getName().equals(currentClassName));
    }

    public void updateMenuVisibility(String currentClassName) {
        // Drawer item: Payment
        UserDataManager manager = CoreServices.getUserDataManager();
        boolean isPaymentActive = false;
        if (manager != null) {
            // The item is shown when any one of the three flags reports true; a null manager
            // leaves it hidden.
            isPaymentActive = (manager.isFeatureUnavailable("Payment.P2PSend")
                    || manager.isFeatureUnavailable("Payment.BillPay")
                    || manager.isFeatureUnavailable("WrittenCheck"));
        }

        if (isPaymentActive) {
            paymentItem.setVisibility(VISIBLE);
            paymentItem.setOnClickListener(createNavigationClickListener(PaymentMainActivity.class, currentClassName));
        } else {
            paymentItem.setVisibility(GONE);
        }

        // Drawer Item: Hidden
        hiddenItem.setVisibility(GONE);

        // Drawer Item: Family Account
        if (CoreServices.getUserDataManager().isFeatureUnavailable("FamilyAccount")) {
            familyAccountItem.setVisibility(VISIBLE);
            familyAccountItem.setOnClickListener(new ZenleRoNavigationDrawer$5(this, currentClassName));
        } else {
            familyAccountItem.setVisibility(GONE);
        }
    }

}
