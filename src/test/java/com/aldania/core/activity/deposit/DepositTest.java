/*
 * Drives the deposit screens of the signed-in app in Robolectric, using native graphics so that
 * CheckCamera can really draw and compress its photos. openDeposit, pastESign and checkSummary
 * walk the shared routes to a screen. photograph fills one photo slot through the capture screen
 * and hands the capture result back. latestMessage reads the newest dialog's text. Every test runs
 * under the seeded-bank rule, and checkSummary sets the camera features, the permission and the
 * build fingerprint before the check flow begins.
 */
package com.aldania.core.activity.deposit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aldania.core.AppStart;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.ecash.ECashDepositRetailersActivity;
import com.aldania.core.activity.everify.DepositCheckFirstActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.IDVIntroActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deposits from the navigation drawer: the direct deposit numbers, a check deposit with its
 * photos, cash at a retailer with a barcode, and reload at the register, against the bank server
 * stand-in; then the limits they keep.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CheckCamera.class)
public class DepositTest
{
    @Rule
    public final TestRule seeded = seededBank();

    /** Opens the drawer over the screen and taps its deposit item. */
    static DepositMainActivity openDeposit(BaseActivity screen)
    {
        screen.drawerLayout.openDrawer(screen.navigationDrawer);
        // Idling the main looper for a second of fake time runs the drawer's queued work, so the
        // item is clicked only once the drawer has been opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.navigationDrawer.findViewById(R.id.drawer_deposit_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(DepositMainActivity.class);
    }

    /** The electronic communications (eSign) agreement, where a flow asks for it first; returns the screen after it. */
    static Intent pastESign(Intent next)
    {
        // The screens are compared by class name. When the eSign info screen comes first, its
        // agreement is reviewed and accepted with the title bar's right button, and the screen
        // started after that is returned; any other intent passes through unchanged.
        if (next.getComponent().getClassName().equals(ECAVerifyInfoActivity.class.getName())) {
            open(next, ECAVerifyInfoActivity.class).onReviewECA(null);
            follow(ECAAgreementActivity.class).titleBar.rightButtonLayout.performClick();
            next = awaitStarted();
        }
        return next;
    }

    /** From the dashboard, on a phone whose camera focuses: the check deposit's agreements, then the summary (remote config switch 6 picks which) for its amount and photos. */
    static <T extends Activity> T checkSummary(DashboardActivity dashboard, Class<T> summary)
    {
        // Without the camera and autofocus features and the CAMERA grant, the flow would not reach
        // the capture screen that photograph uses.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a phone, not an emulator (on which the app takes no photos)
        ShadowBuild.setFingerprint("acme/phone/phone:15/AP4A/1:user/release-keys");
        DepositMainActivity deposit = openDeposit(dashboard);
        tap(deposit, R.id.layout_deposit_a_check);
        follow(DepositCheckFirstActivity.class).onContinueClick(null);
        follow(DepositCheckLandingActivity.class).onGetStarted(null);
        // Get started can lead to eSign first, an agreement intro next, or straight to the deposit
        // agreement; the checks below accept all three orders.
        Intent next = pastESign(awaitStarted());
        if (next.getComponent().getClassName().equals(FeatureAgreementIntroActivity.class.getName())) {
            // with eSign accepted before, an intro leads to the check deposit agreement
            open(next, FeatureAgreementIntroActivity.class).onReviewAgreement(null);
            next = awaitStarted();
        }
        // Accepting the deposit agreement leads to whichever summary the remote config picks, so
        // callers pass the class they expect and follow checks that screen.
        open(next, MRDCAgreementActivity.class).titleBar.rightButtonLayout.performClick();
        return follow(summary);
    }

    /** Taps a side's photo slot, takes the picture with the phone's camera and uses it. */
    static void photograph(Activity summary, int slot) throws InterruptedException
    {
        // a moment apart: the camera screen names its files by the second
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        // The sleep above waits until 10 ms past the next whole second. At 12.300 s it sleeps 1010
        // − 300 = 710 ms and wakes at 13.010 s, so the front and back photos always fall in
        // different seconds.
        tap(summary, slot);
        Intent asked = awaitStarted();
        ImageCaptureActivity capture = open(asked, ImageCaptureActivity.class);
        capture.onClickCamera(null);
        // Reporting a successful focus to the camera's autofocus callback lets the capture screen
        // take its picture, which CheckCamera delivers as a JPEG before Use is pressed.
        shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
        capture.onClickUse(null);
        // Robolectric does not route results between activities by itself, so the capture screen's
        // result code and intent are delivered to the summary against the intent that started the
        // capture.
        shadowOf(summary).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    static String latestMessage()
    {
        // Joins every text of the newest dialog's views with spaces. It throws when no dialog has
        // been shown, because getLatestDialog then returns null; the assertion in
        // employerEmailIsSent checks for null before calling it.
        return String.join(" ", AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void directDepositShowsTheAccountNumbers()
    {
        DepositMainActivity deposit = openDeposit(openDashboard());
        tap(deposit, R.id.layout_direct_deposit);
        DepositSetupInstructionsActivity instructions = follow(DepositSetupInstructionsActivity.class);
        // The numbers are filled in after the screen opens, so the test waits for a non-empty
        // routing number before comparing both values seeded for this account.
        assertTrue(await(() -> instructions.routingNumberText.length() > 0));
        assertEquals("111000025", instructions.routingNumberText.getText().toString());
        assertEquals("510000001", instructions.accountNumberText.getText().toString());
    }

    @Test
    public void employerEmailIsSent()
    {
        DepositMainActivity deposit = openDeposit(openDashboard());
        tap(deposit, R.id.layout_direct_deposit);
        tap(follow(DepositSetupInstructionsActivity.class), R.id.btn_direct_deposit_email_employer);
        DepositEmailEmployerActivity email = follow(DepositEmailEmployerActivity.class);
        // The form is filled only after achInfo has loaded.
        assertTrue(await(() -> email.achInfo != null));
        email.employerNameField.setText("Acme Corp");
        email.employerEmailField.setText("payroll@acme.example");
        email.totalPaycheckRadio.performClick();
        tap(email, R.id.btn_send);
        // The null check comes first because latestMessage would throw before any dialog is shown.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && latestMessage().contains(email.getString(R.string.direct_deposit_email_employer_success_msg1))));
        // the employer's e-mail holds the numbers to pay into and the member's address
        String sent = bankserver.BankServer.bank().lastMailTo("payroll@acme.example");
        assertTrue(sent.contains("111000025") && sent.contains("Acme Corp") && sent.contains("410 W 24th St") && sent.contains("78705"));
        // The member's own mailbox also receives a message.
        assertNotNull(bankserver.BankServer.bank().lastMailTo("alex.morgan@mail.example"));
    }

    @Test
    public void checkDepositSendsTheAmountAndBothPhotos() throws InterruptedException
    {
        DepositCheckSummaryActivity summary = checkSummary(signedIn(), DepositCheckSummaryActivity.class);
        // 12550 pennies is $125.50, the same amount CheckCamera draws on each photo.
        summary.amountField.setPennies(12550);
        // the amount alone is not sent: both photos of the check must be taken first
        summary.titleBar.rightButtonLayout.performClick();
        // The warning dialog is already showing when the click returns, so no waiting is needed
        // here.
        assertTrue(latestMessage().contains(summary.getString(R.string.deposit_check_image_not_ready)));
        photograph(summary, R.id.layout_front_image);
        photograph(summary, R.id.layout_back_image);
        summary.titleBar.rightButtonLayout.performClick();
        // the bank took the check: the deposit is pending until the day it names, and Finish accepts it
        assertTrue(until(() -> summary.fundsAvailableDate != null && latestMessage().contains(summary.getString(R.string.deposit_check_success_detail, summary.fundsAvailableDate))));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        String accepted = summary.getString(R.string.deposit_check_success_continue_confirm);
        assertTrue(until(() -> latestMessage().contains(accepted)));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        follow(DepositMainActivity.class);
        assertTrue(summary.isFinishing());
    }

    @Test
    public void aCheckDepositGoesOnWithItsPhotosAfterTheSummaryTurns() throws InterruptedException
    {
        DepositCheckSummaryActivity first = checkSummary(signedIn(), DepositCheckSummaryActivity.class);
        // A controller-built summary is needed because recreate works only through an
        // ActivityController. The summary returned by checkSummary only supplies the starting
        // intent.
        ActivityController<DepositCheckSummaryActivity> screen = Robolectric.buildActivity(DepositCheckSummaryActivity.class, first.getIntent()).setup();
        photograph(screen.get(), R.id.layout_front_image);
        photograph(screen.get(), R.id.layout_back_image);
        // the phone turns: the summary is made anew from its saved state
        DepositCheckSummaryActivity summary = screen.recreate().get();
        summary.amountField.setPennies(12550);
        summary.titleBar.rightButtonLayout.performClick();
        assertTrue(until(() -> summary.fundsAvailableDate != null && latestMessage().contains(summary.getString(R.string.deposit_check_success_detail, summary.fundsAvailableDate))));
    }

    @Test
    public void aCheckDepositAsksForTheIDFirstAndGoesOnOnceItIsVerified() throws InterruptedException
    {
        // the bank asks eve.stone for her ID before her first check deposit
        checkSummary(signedIn("eve.stone", "Cash#10"), IDVIntroActivity.class).onContinueClick(null);
        IDScanVerifyActivity scan = follow(IDScanVerifyActivity.class);
        // The ID's front and back are taken the same way as a check's, through the same photograph
        // helper.
        photograph(scan, R.id.layout_front_image);
        photograph(scan, R.id.layout_back_image);
        scan.onContinueClick(null);
        // the bank verified the ID: the check deposit goes on to its summary
        follow(DepositCheckSummaryActivity.class);
    }

    @Test
    public void aCheckOverTheLimitIsRefusedAndItsPhotosCleared() throws InterruptedException
    {
        DashboardActivity dashboard = signedIn();
        // the earlier summary, which the remote config's switch 6 off keeps
        FirebaseRemoteConfig.getInstance().active.put("6", "false");
        DepositCheckV1_5SummaryActivity summary = checkSummary(dashboard, DepositCheckV1_5SummaryActivity.class);
        photograph(summary, R.id.layout_front_image);
        photograph(summary, R.id.layout_back_image);
        // 260000 pennies is $2,600.00, and the bank refuses it with the text of its 30028 limit
        // error.
        summary.amountField.setPennies(260000);
        summary.titleBar.rightButtonLayout.performClick();
        String refused = summary.getString(R.string.mrdc_exceeded_remote_deposit_payment_limit_30028);
        assertTrue(until(() -> latestMessage().contains(refused)));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Dismissing the refusal clears both image paths, so both photos would have to be taken
        // again.
        assertNull(summary.frontImagePath);
        assertNull(summary.backImagePath);
    }

    @Test
    public void cashDepositGivesABarcodeForTheRetailerChosen()
    {
        DepositMainActivity deposit = openDeposit(signedIn());
        tap(deposit, R.id.layout_use_cash);
        // checkedPerformClick also requires the wrapper to be shown and enabled.
        assertTrue(shadowOf((View) follow(DepositCashMenuActivity.class).findViewById(R.id.layout_ecash_wrapper)).checkedPerformClick());
        ECashDepositRetailersActivity retailers = open(pastESign(awaitStarted()), ECashDepositRetailersActivity.class);
        // the retailers the app knows, Walmart first
        assertEquals(2, retailers.retailers.size());
        assertEquals("walmart", retailers.retailers.get(0).brand);
        ListView list = retailers.findViewById(R.id.list_ecash_retailers);
        // Position 1 picks the second retailer, the one whose brand the map searches for at the
        // end of this test.
        list.performItemClick(null, 1, 1);
        DepositBarcodeActivity barcode = follow(DepositBarcodeActivity.class);
        assertTrue(await(() -> barcode.barcodeText.length() > 0));
        String first = barcode.barcodeText.getText().toString();
        // Only the barcode's prefix is checked.
        assertTrue(first.startsWith("1024821"));
        // a new barcode replaces it, and says until when it is good
        tap(barcode, R.id.btn_ecash_new_barcode);
        String expires = barcode.getString(R.string.ecash_barcode_expire_dialog);
        assertTrue(await(() -> latestMessage().contains(expires)));
        // The expiry dialog shows first, and then the old barcode text has been replaced.
        assertNotEquals(first, barcode.barcodeText.getText().toString());
        // the map looks for the retailer's stores
        tap(barcode, R.id.btn_ecash_open_map);
        // A geo URI with 0,0 and a query asks a maps app to search for the brand rather than show
        // a fixed point.
        assertEquals("geo:0,0?q=cvs", awaitStarted().getData().toString());
    }

    @Test
    public void moneyPakOpensItsPage()
    {
        DepositMainActivity deposit = openDeposit(signedIn());
        tap(deposit, R.id.layout_use_cash);
        DepositCashMenuActivity cash = follow(DepositCashMenuActivity.class);
        assertTrue(shadowOf((View) cash.findViewById(R.id.linear_cash_menu_money_pak)).checkedPerformClick());
        // The started intent's data is the MoneyPak page address held in resources.
        assertEquals(cash.getString(R.string.mobile_web_url_deposit_money_pak), awaitStarted().getDataString());
    }

    @Test
    public void reloadAtTheRegisterFindsTheStores()
    {
        DashboardActivity dashboard = signedIn();
        // the dashboard's link to reload at the register, as a notification opens it
        CoreServices.instance.activityRoutingManager.pendingRoute = "reload_at_register";
        dashboard.updateDashboardViews();
        follow(DepositSwipeReloadActivity.class).onFindStoreLocations(null);
        // Finding stores starts the place map screen.
        assertEquals(PlaceMap2Activity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void debitDepositTakesTwentyToOneHundredDollars()
    {
        signedIn();
        DebitDepositAmountActivity amount = Robolectric.buildActivity(DebitDepositAmountActivity.class).setup().get();
        // 1999 pennies is $19.99, one cent under the $20 minimum; 10001 below is $100.01, one cent
        // over $100. Each amount gets its own error.
        amount.amountField.setPennies(1999);
        tap(amount, R.id.layout_header_right_btn);
        assertTrue(latestMessage().contains(amount.getString(R.string.deposit_credit_card_initial_amount_too_small_error)));
        amount.amountField.setPennies(10001);
        tap(amount, R.id.layout_header_right_btn);
        assertTrue(latestMessage().contains(amount.getString(R.string.deposit_debit_initial_amount_error)));
        // Neither refused amount starts another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
