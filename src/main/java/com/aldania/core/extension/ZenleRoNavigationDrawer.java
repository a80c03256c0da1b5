/*
 * Builds the side navigation menu from an inflated layout and sends taps on its items to other
 * screens. The hosting screen calls initialize with its DrawerLayout and its own class name. That
 * call wires each item's click listener, hides items whose features are not offered, and marks the
 * current screen's item as selected. Every navigating listener first registers a one-shot drawer
 * listener and then closes the drawer, so the target screen is started only from onDrawerClosed.
 * No new screen is started when the target is already the screen shown.
 */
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
import com.aldania.core.activity.deposit.DepositFirstActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ZenleRoNavigationDrawer extends LinearLayout {
    public final Context context;
    /**
     * Stays null until initialize runs, and every listener below dereferences it on click, so
     * items must not be clickable before initialize.
     */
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
        // Attaching to this view makes the layout's items children of the drawer, which is what
        // lets findViewById in initialize find them.
        inflater.inflate(R.layout.item_navigation_drawer, this, true);
    }

    /**
     * The listener carries an empty action, which navigateTo tests before calling ei.H.
     */
    public final View.OnClickListener createNavigationClickListener(final Class<?> targetClass, final String currentClassName) {
        return new NavigateClickListener(this, targetClass, currentClassName, "");
    }

    /**
     * Screens are compared by fully qualified class name. For example, if the current name equals
     * DashboardActivity's name and the target is DashboardActivity, nothing is started and the tap
     * only closes the drawer.
     */
    public static void navigateTo(ZenleRoNavigationDrawer drawer, Class<?> targetClass, String currentClassName, String action) {
        if (!LptUtil.isNullOrEmpty(action)) {
            ei.H(action, null);
        }

        if (!currentClassName.equals(targetClass.getName())) {
            Intent intent = new Intent(drawer.context, targetClass);
            // With CLEAR_TOP, if the target screen already exists in the task, the screens above
            // it are finished instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            drawer.context.startActivity(intent);
        }
    }

    /**
     * Called by the hosting screen once its DrawerLayout is found: finds the items, sets where each
     * one leads and which are shown, and marks the current screen's item.
     */
    public void initialize(DrawerLayout drawerLayout, String currentClassName) {
        // The fields must be assigned before updateMenuVisibility and updateSelection run, because
        // both dereference them.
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
        // The deposit item keeps no field, and its listener chooses between two deposit screens
        // when the drawer closes.
        findViewById(R.id.drawer_deposit_item).setOnClickListener(new DepositItemClickListener(this, currentClassName));
        // The ATM item leads to the map screen through the locations listener.
        atmItem.setOnClickListener(new LocationsItemClickListener(this, currentClassName));
        // The help item only closes the drawer and opens no screen.
        helpItem.setOnClickListener(new CloseDrawerClickListener(this));
        updateMenuVisibility(currentClassName);
        updateSelection(currentClassName);
    }

    /** Marks the item of the screen shown as selected. */
    public void updateSelection(String currentClassName) {
        // Each item is compared with the current name, so at most one of the three is selected,
        // and any other screen clears all three.
        homeItem.setSelected(DashboardActivity.class.getName().equals(currentClassName));
        paymentItem.setSelected(PaymentMainActivity.class.getName().equals(currentClassName));
        atmItem.setSelected(PlaceMap2Activity.class.getName().equals(currentClassName));
    }

    public void updateMenuVisibility(String currentClassName) {
        // Drawer item: Payment
        UserDataManager manager = CoreServices.getUserDataManager();
        // Starting at false means a null manager leaves the Payment item hidden.
        boolean isPaymentActive = false;
        if (manager != null) {
            // Any one of the three features is enough to show Payment.
            isPaymentActive = (manager.isFeatureOffered("Payment.P2PSend")
                    || manager.isFeatureOffered("Payment.BillPay")
                    || manager.isFeatureOffered("WrittenCheck"));
        }

        if (isPaymentActive) {
            paymentItem.setVisibility(VISIBLE);
            // A listener is attached only when the item is shown.
            paymentItem.setOnClickListener(createNavigationClickListener(PaymentMainActivity.class, currentClassName));
        } else {
            paymentItem.setVisibility(GONE);
        }

        // Drawer Item: Hidden
        hiddenItem.setVisibility(GONE);

        // Drawer Item: Family Account
        if (CoreServices.getUserDataManager().isFeatureOffered("FamilyAccount")) {
            familyAccountItem.setVisibility(VISIBLE);
            // The family screen is chosen when the drawer closes, so the dependent count is read
            // at that moment and not at initialize.
            familyAccountItem.setOnClickListener(new FamilyAccountItemClickListener(this, currentClassName));
        } else {
            familyAccountItem.setVisibility(GONE);
        }
    }

    /**
     * Opens a deposit screen when the drawer closes, choosing it by the current screen and by
     * whether funding is blocked.
     */
    public static class DepositItemClickListener implements View.OnClickListener {
        public final ZenleRoNavigationDrawer drawer;
        public final String currentClassName;

        public DepositItemClickListener(final ZenleRoNavigationDrawer drawer, final String s) {
            this.drawer = drawer;
            this.currentClassName = s;
        }

        @Override
        public void onClick(final View view) {
            this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(final View view) {
                    // Starting from any non-deposit screen, blocked funding leads to
                    // DepositMainActivity and unblocked funding leads to DepositFirstActivity.
                    if (!DepositItemClickListener.this.currentClassName.equals(DepositFirstActivity.class.getName()) && !DepositItemClickListener.this.currentClassName.equals(DepositMainActivity.class.getName())) {
                        Intent intent;
                        if (CoreServices.getUserDataManager().isFundingBlocked()) {
                            intent = new Intent(DepositItemClickListener.this.drawer.context, DepositMainActivity.class);
                        }
                        else {
                            intent = new Intent(DepositItemClickListener.this.drawer.context, DepositFirstActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DepositItemClickListener.this.drawer.context.startActivity(intent);
                    }
                    else if (DepositItemClickListener.this.currentClassName.equals(DepositFirstActivity.class.getName()) && CoreServices.getUserDataManager().isFundingBlocked()) {
                        // If the user is already on DepositFirstActivity and funding is blocked,
                        // the drawer moves them to DepositMainActivity. On DepositMainActivity
                        // nothing is started.
                        final Intent intent = new Intent(DepositItemClickListener.this.drawer.context, DepositMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DepositItemClickListener.this.drawer.context.startActivity(intent);
                    }
                    // Removing itself makes the listener fire once. Without this, listeners from
                    // earlier taps would pile up and start screens again on later closes.
                    DepositItemClickListener.this.drawer.drawerLayout.removeDrawerListener(this);
                }
            });
            // The listener is added before the close begins, so this close is the one that
            // triggers it.
            this.drawer.drawerLayout.closeDrawer(this.drawer);
        }
    }

    /**
     * Opens the map screen when the drawer closes, unless the map is already the current screen.
     */
    public static class LocationsItemClickListener implements View.OnClickListener {
        public final ZenleRoNavigationDrawer drawer;
        public final String currentClassName;

        public LocationsItemClickListener(final ZenleRoNavigationDrawer drawer, final String s) {
            this.drawer = drawer;
            this.currentClassName = s;
        }

        @Override
        public void onClick(final View view) {
            this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(final View view) {
                    if (!LocationsItemClickListener.this.currentClassName.equals(PlaceMap2Activity.class.getName())) {
                        final Intent intent = new Intent(LocationsItemClickListener.this.drawer.context, PlaceMap2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LocationsItemClickListener.this.drawer.context.startActivity(intent);
                    }
                    LocationsItemClickListener.this.drawer.drawerLayout.removeDrawerListener(this);
                }
            });
            this.drawer.drawerLayout.closeDrawer(this.drawer);
        }
    }

    /**
     * Closes the drawer without navigating; its drawer listener does nothing when the close
     * finishes.
     */
    public static class CloseDrawerClickListener implements View.OnClickListener {
        public final ZenleRoNavigationDrawer drawer;

        public CloseDrawerClickListener(final ZenleRoNavigationDrawer drawer) {
            this.drawer = drawer;
        }

        @Override
        public void onClick(final View view) {
            this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(final View view) {
                }
            });
            this.drawer.drawerLayout.closeDrawer(this.drawer);
        }
    }

    /**
     * Holds the target and the current screen name captured at initialize, and defers the
     * navigateTo call until the drawer has closed.
     */
    public static class NavigateClickListener implements View.OnClickListener {
        public final ZenleRoNavigationDrawer drawer;
        public final Class targetClass;
        public final String currentClassName;
        public final String action;

        public NavigateClickListener(final ZenleRoNavigationDrawer drawer, final Class targetClass, final String currentClassName, final String action) {
            this.drawer = drawer;
            this.targetClass = targetClass;
            this.currentClassName = currentClassName;
            this.action = action;
        }

        @Override
        public void onClick(final View view) {
            this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(final View view) {
                    ZenleRoNavigationDrawer.navigateTo(NavigateClickListener.this.drawer, NavigateClickListener.this.targetClass, NavigateClickListener.this.currentClassName, NavigateClickListener.this.action);
                    NavigateClickListener.this.drawer.drawerLayout.removeDrawerListener(this);
                }
            });
            this.drawer.drawerLayout.closeDrawer(this.drawer);
        }
    }

    /**
     * On close, a dependent count above zero, such as 2, leads to FamilyAccountHomeActivity, and a
     * count of 0 leads to FamilyAccountGetStartedActivity. The non-empty action makes navigateTo
     * call ei.H first.
     */
    public static class FamilyAccountItemClickListener implements View.OnClickListener {
        public final ZenleRoNavigationDrawer drawer;
        public final String currentClassName;

        public FamilyAccountItemClickListener(final ZenleRoNavigationDrawer drawer, final String s) {
            this.drawer = drawer;
            this.currentClassName = s;
        }

        @Override
        public void onClick(final View view) {
            this.drawer.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(final View view) {
                    Class nextClass;
                    if (CoreServices.getUserDataManager().getDependentAccountCount() > 0) {
                        nextClass = FamilyAccountHomeActivity.class;
                    }
                    else {
                        nextClass = FamilyAccountGetStartedActivity.class;
                    }
                    ZenleRoNavigationDrawer.navigateTo(FamilyAccountItemClickListener.this.drawer, nextClass, FamilyAccountItemClickListener.this.currentClassName, "account.action.familyAccountTap");
                    FamilyAccountItemClickListener.this.drawer.drawerLayout.removeDrawerListener(this);
                }
            });
            this.drawer.drawerLayout.closeDrawer(this.drawer);
        }
    }
}
