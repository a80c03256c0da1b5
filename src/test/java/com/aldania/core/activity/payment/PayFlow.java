/*
 * Shared static steps for the payment test classes: signing in against a freshly reset BankServer,
 * the rule that restores the bank after each test, opening the dashboard drawer and the pay
 * screen, and waiting with the Robolectric main looper. A sign-in runs first, since every screen
 * chain starts from the dashboard it returns. until and idleFor are what let asynchronous answers
 * show: work posted to the main looper runs only while it is idled.
 */
package com.aldania.core.activity.payment;

import android.os.Looper;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.greendot.walmart.prepaid.R;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import bankserver.BankServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.robolectric.Shadows.shadowOf;

/** The way from the app's start to the screens of payments, transfers, cards, locator and rewards, for their tests. */
public final class PayFlow
{
    private PayFlow() {}

    /** From the seeded bank: signs in as alex.morgan and returns the dashboard. */
    public static DashboardActivity signedIn()
    {
        return signedIn("alex.morgan", "Passw0rd!");
    }

    /** From the seeded bank: signs in as the user (one without a sign-in challenge) and returns the dashboard. */
    public static DashboardActivity signedIn(String user, String password)
    {
        // each test starts from the seeded bank
        BankServer.startForApp();
        // reset brings back the seeded data even when an earlier test left the server running.
        BankServer.reset();
        // and so does what the app keeps of it across sign-ins (static caches)
        AccountAgreementGetPacket.cache.expire();
        return openDashboard(user, password);
    }

    /**
     * Each test of these screens starts from the seeded bank and leaves it so: the payments and
     * transfers they make stay out of the tests that follow in the same run.
     */
    public static TestRule seededBank()
    {
        // ExternalResource runs after once the test ends, whether it passed or failed, so even a
        // failing test leaves the bank seeded.
        return new ExternalResource() {
            @Override
            protected void after()
            {
                BankServer.reset();
                AccountAgreementGetPacket.cache.expire();
                // These caches are static and outlive the activities, so without expiring them one
                // test's agreements and payees would carry into the next.
                GetAgreementsForPartnerInducedSubscriptionsPacket.cache.expire();
                GetPayeeListPacket.cache.expire();
            }
        };
    }

    /** Opens the dashboard's drawer and taps its item; the item's screen opens once it closes. */
    public static void drawerItem(DashboardActivity dashboard, int item)
    {
        // The header's back button opens the drawer.
        tap(dashboard, R.id.layout_header_back);
        // A second of looper time lets the drawer finish opening before its item is clicked; the
        // second wait lets it close so the item's screen starts.
        idleFor(1000);
        dashboard.navigationDrawer.findViewById(item).performClick();
        idleFor(1000);
    }

    /** The pay screen, from the dashboard's drawer. */
    public static PaymentMainActivity openPay()
    {
        drawerItem(signedIn(), R.id.drawer_payment_item);
        return follow(PaymentMainActivity.class);
    }

    /** Lets the main looper run (up to 10 s) until the condition holds. */
    public static boolean until(BooleanSupplier condition)
    {
        // The deadline is wall-clock time; each pass idles the looper by 20 ms of simulated time
        // and also sleeps 20 ms for work on other threads.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    public static void idleFor(long millis)
    {
        // Runs the main-looper tasks due within the given span of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
