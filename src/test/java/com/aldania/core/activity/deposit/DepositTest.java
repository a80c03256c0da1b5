package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.aldania.core.AppStart;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.everify.DepositCheckFirstActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Deposits from the navigation drawer: the direct deposit numbers, and a check deposit up to its amount step. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest
{
    /** Opens the drawer over the screen and taps its deposit item. */
    static DepositMainActivity openDeposit(BaseActivity screen)
    {
        screen.drawerLayout.openDrawer(screen.navigationDrawer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.navigationDrawer.findViewById(R.id.drawer_deposit_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(DepositMainActivity.class);
    }

    @Test
    public void directDepositShowsTheAccountNumbers()
    {
        DepositMainActivity deposit = openDeposit(openDashboard());
        tap(deposit, R.id.layout_direct_deposit);
        DepositSetupInstructionsActivity instructions = follow(DepositSetupInstructionsActivity.class);
        assertTrue(await(() -> instructions.routingNumberText.length() > 0));
        assertEquals("111000025", instructions.routingNumberText.getText().toString());
        assertEquals("510000001", instructions.accountNumberText.getText().toString());
    }

    @Test
    public void checkDepositReachesTheAmountStep()
    {
        // a phone whose camera focuses
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        DepositMainActivity deposit = openDeposit(openDashboard());
        tap(deposit, R.id.layout_deposit_a_check);
        follow(DepositCheckFirstActivity.class).onContinueClick(null);
        DepositCheckLandingActivity landing = follow(DepositCheckLandingActivity.class);
        landing.onGetStarted(null);
        Intent next = awaitStarted();
        if (next.getComponent().getClassName().equals(ECAVerifyInfoActivity.class.getName())) {
            // the electronic communications (eSign) agreement comes first, once
            open(next, ECAVerifyInfoActivity.class).onReviewECA(null);
            follow(ECAAgreementActivity.class).titleBar.rightButtonLayout.performClick();
            next = awaitStarted();
        }
        if (next.getComponent().getClassName().equals(FeatureAgreementIntroActivity.class.getName())) {
            // with eSign accepted before, an intro leads to the check deposit agreement
            open(next, FeatureAgreementIntroActivity.class).onReviewAgreement(null);
            next = awaitStarted();
        }
        // the check deposit agreement, then the amount and the photos of the check
        open(next, MRDCAgreementActivity.class).titleBar.rightButtonLayout.performClick();
        DepositCheckV1_5SummaryActivity summary = follow(DepositCheckV1_5SummaryActivity.class);
        summary.amountField.setPennies(12550);
        // the amount alone is not sent: both photos of the check must be taken first
        summary.titleBar.rightButtonLayout.performClick();
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(summary.getString(R.string.deposit_check_image_not_ready)));
        assertEquals(12550, summary.amountField.getPennies());
    }
}
