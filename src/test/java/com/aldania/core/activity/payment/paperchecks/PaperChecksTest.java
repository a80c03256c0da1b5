/*
 * Drives the paper check screens end to end under Robolectric. Each test starts from the seeded
 * bank the rule provides and walks from screen to screen with the follow and tap helpers. The
 * agreement steps in agree come before every paper check screen, in the fixed order those screens
 * open. Each test ends by polling with until for the confirmation text in the latest HoloDialog,
 * because the server's reply comes after the tap returns. routedFromDashboard sets the routing
 * manager's pending route before the dashboard refreshes, so the dashboard itself opens the target
 * screen.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Activity;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * Paper checks from the app's start against the bank server stand-in: a check book ordered from
 * the pay screen, a stop payment on a pre-authorized check and the pre-authorization of a written
 * check, each reached by the dashboard's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperChecksTest
{
    /**
     * A JUnit rule wraps every test, so each test starts from the same seeded bank data rather
     * than whatever the test before it left; seededBank comes from the static imports.
     */
    @Rule
    public final TestRule seeded = seededBank();

    /** Through the eSign and paper check agreements, which the written check flow asks for first. */
    static void agree()
    {
        // The review handler is called directly with no view, as the click would call it. Each
        // follow expects the screen the step before it opened, so these three steps must stay in
        // this order.
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        tap(follow(PaperCheckAgreementActivity.class), R.id.layout_header_right_btn);
    }

    /**
     * Returns the message only while the latest dialog is a HoloDialog that is still showing, and
     * an empty string otherwise. A dismissed or other kind of dialog therefore never matches an
     * expected message, and until keeps polling.
     */
    static String latestMessage()
    {
        return ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString() : "";
    }

    /** Signed in, the dashboard follows this route (as a notification's link gives it) past the paper checks' agreement. */
    private static <T extends Activity> T routedFromDashboard(String route, Class<T> screen)
    {
        DashboardActivity dashboard = signedIn();
        // The route is set before the dashboard refreshes, so the refresh finds it as it would
        // find a notification's link; in the other order the dashboard would stay on its own page.
        CoreServices.instance.activityRoutingManager.pendingRoute = route;
        dashboard.updateDashboardViews();
        // The routed screen also sits behind the agreements, so agree runs before the target
        // screen is followed.
        agree();
        return follow(screen);
    }

    @Test
    public void orderACheckBook()
    {
        // The pay screen's paper checks entry leads into the same agreements first.
        tap(openPay(), R.id.paper_checks_layout);
        agree();
        // The decide screen is only passed through: it goes on to the order screen with no tap
        // from the test.
        follow(PaperCheckFirstScreenDecideActivity.class);
        OrderActivity order = follow(OrderActivity.class);
        tap(order, R.id.yes_please_btn);
        AddressConfirmActivity confirm = follow(AddressConfirmActivity.class);
        tap(confirm, R.id.layout_header_right_btn);
        // The expected text is read from the app's resources, so the assertion follows any change
        // of wording.
        String ordered = confirm.getString(R.string.paper_checks_ordered_success);
        // The success dialog appears only after the server answers, so it is polled for rather
        // than asserted at once.
        assertTrue(until(() -> latestMessage().equals(ordered)));
    }

    @Test
    public void stopPaymentOnAPreAuthorizedCheck()
    {
        // the dashboard's link to stop payments, as a notification opens it
        StopPaymentListActivity list = routedFromDashboard("paper_check_stop_payment", StopPaymentListActivity.class);
        // The adapter stays null until the list loads, hence the null check inside the poll; the
        // seeded account holds exactly one pre-authorized check.
        assertTrue(until(() -> list.adapter != null && list.adapter.items.size() == 1));
        // A click on row 0, with no view, opens the confirmation dialog that the next line
        // captures as sure.
        list.listView.performItemClick(null, 0, 0);
        HoloDialog sure = (HoloDialog) ShadowDialog.getLatestDialog();
        sure.positiveButton.performClick();
        // Requiring a dialog other than sure stops the confirmation itself from satisfying the
        // poll. The result message must contain 10041.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != sure && latestMessage().contains("10041")));
    }

    @Test
    public void preAuthorizeAWrittenCheck()
    {
        PreAuthorizeActivity preAuthorize = routedFromDashboard("paper_check_pre_auth", PreAuthorizeActivity.class);
        preAuthorize.checkNumberInput.setText("10044");
        preAuthorize.amountField.setPennies(7500);
        tap(preAuthorize, R.id.layout_header_right_btn);
        // The check number fills the success string's format argument, so the expected text
        // carries 10044, as typed above.
        String accepted = preAuthorize.getString(R.string.paper_checks_preapprove_success, "10044");
        assertTrue(until(() -> latestMessage().equals(accepted)));
    }
}
