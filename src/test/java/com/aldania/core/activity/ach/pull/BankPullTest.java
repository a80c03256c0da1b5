/*
 * Tests pulling money from a bank into the card, reached from the dashboard drawer through the
 * deposit screen. Each test signs in through PayFlow's helpers on the data the seededBank rule
 * sets up. It then passes the identity check and the two agreements and reaches the pull
 * dashboard, or, for a user with no bank, the first-time introduction and the bank-login web view.
 * The web view never loads anything here: open fetches its last URL from the local server over
 * plain HTTP, and the redirect that comes back is handed to the web view client, as a page
 * navigation would be.
 */
package com.aldania.core.activity.ach.pull;

import android.webkit.WebView;

import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pulling money from a bank, from the dashboard's drawer against the bank server stand-in:
 * the deposit screen's bank transfer, the eSign and bank pull agreements, then the pull screens;
 * a first bank is linked through the bank-login page in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class BankPullTest
{
    /**
     * The rule from PayFlow wraps every test in this class.
     */
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void bankTransferOpensThePullDashboardAndItsAmountKeepsToTheLimit()
    {
        drawerItem(signedIn(), R.id.drawer_deposit_item);
        DepositMainActivity deposit = follow(DepositMainActivity.class);
        tap(deposit, R.id.layout_bank_transfer);
        // onReviewECA is called directly with a null view; both agreements are then accepted
        // through each screen's header right button.
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        tap(follow(ACHPullAgreementActivity.class), R.id.layout_header_right_btn);
        ACHPullDashboardActivity dashboard = follow(ACHPullDashboardActivity.class);
        assertNotNull(dashboard.historyFragment);

        // a first transfer: less than $1.00 can't go, and a digit typed past the $500.00 limit is dropped
        dashboard.historyFragment.getView().findViewById(R.id.btn_bottom).performClick();
        ACHPullTransferAmountActivity amount = follow(ACHPullTransferAmountActivity.class);
        type(amount, R.id.amount_ach_pull_transfer, "0.99");
        assertFalse(amount.transferButton.isEnabled());
        type(amount, R.id.amount_ach_pull_transfer, "500.001");
        // After "500.001" is typed, the field is worth 50000 pennies, $500.00, so the digit past
        // the limit never reached it.
        assertEquals(50000, com.aldania.core.util.LptUtil.parsePennies(amount.amountInput.getText().toString()));
        assertTrue(amount.transferButton.isEnabled());
    }

    /** Opens the page the web view was given (the bank-login provider's, here served by the stand-in); returns the body or the redirect. */
    static String open(WebView view, String form) throws IOException
    {
        // The loaded URL's path and query are replayed against the local server: the path loses
        // its leading slash and form is appended raw after the query, so a non-empty form must
        // start with an ampersand.
        URI page = URI.create(shadowOf(view).getLastLoadedUrl());
        HttpURLConnection http = (HttpURLConnection) new URL(BankServer.start() + page.getRawPath().substring(1) + "?" + page.getRawQuery() + form).openConnection();
        // Redirects are not followed, so a 302 returns its Location, the address the page would
        // send the web view to.
        http.setInstanceFollowRedirects(false);
        if (http.getResponseCode() == 302) {
            return http.getHeaderField("Location");
        }
        try (InputStream in = http.getInputStream()) {
            // Any other status is read as a UTF-8 body; for an error status getInputStream throws
            // IOException, which fails the test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aFirstBankIsLinkedInTheWebViewThenPulledFrom() throws IOException
    {
        drawerItem(signedIn("dana.cole", "Pull#55"), R.id.drawer_deposit_item);
        tap(follow(DepositMainActivity.class), R.id.layout_bank_transfer);
        // no bank linked yet: the first-time introduction, then the agreements and the bank login
        ACHPullFirstTimeIntroActivity intro = follow(ACHPullFirstTimeIntroActivity.class);
        // Get Started is used only after the introduction's eligibility reply has arrived.
        assertTrue(await(() -> intro.eligibilityResponse != null));
        intro.onGetStarted(null);
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        tap(follow(ACHPullAgreementActivity.class), R.id.layout_header_right_btn);
        ACHPullWebViewActivity link = follow(ACHPullWebViewActivity.class);
        assertTrue(await(() -> shadowOf(link.webView).getLastLoadedUrl() != null));

        // the page asks for the bank and the account; once signed in it sends the web view on
        assertTrue(open(link.webView, "").contains("First Prairie Bank"));
        // Submitting the bank and account fields returns a redirect to the connection link scheme
        // rather than a page.
        String connected = open(link.webView, "&institution_id=ins_111000025&account_number=000555123456");
        assertTrue(connected.startsWith("plaidlink://connected?"));
        // True means the web view client handles the link itself instead of loading it, and that
        // is what moves the app on.
        assertTrue(shadowOf(link.webView).getWebViewClient().shouldOverrideUrlLoading(link.webView, connected));

        // the pull dashboard offers a transfer from the bank just linked
        follow(ACHPullDashboardActivity.class);
        // The pull dashboard shows this dialog on arrival; its negative button leads on to the
        // amount screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CancelDialog && d.isShowing()));
        CancelDialog.negativeButton.performClick();
        ACHPullTransferAmountActivity amount = follow(ACHPullTransferAmountActivity.class);
        type(amount, R.id.amount_ach_pull_transfer, "50.00");
        tap(amount, R.id.btn_ach_pull_transfer);
        ACHPullTransferPlanActivity plan = follow(ACHPullTransferPlanActivity.class);
        // The plan names the linked bank with the last four digits of the account number sent in
        // the web form, 3456 from 000555123456.
        assertEquals("First Prairie Bank ****3456", ((android.widget.TextView) plan.findViewById(R.id.text_ach_pull_plan_account)).getText().toString());
        tap(plan, R.id.btn_ach_pull_plan_continue);
        ACHPullScheduleConfirmationActivity confirm = follow(ACHPullScheduleConfirmationActivity.class);
        tap(confirm, R.id.btn_ach_pull_confirm);
        // Success is the latest dialog showing the confirm-success string; the wait allows for the
        // server's reply.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ((HoloDialog) ShadowDialog.getLatestDialog())
                .messageText.getText().toString().equals(confirm.getString(R.string.ach_pull_confirm_success))));
    }
}
