/*
 * Drives the money vault's stash and upgrade screens against the bank server. openStash signs in,
 * taps the dashboard's stash button and accepts eSign when it comes first. pressUpgrade checks
 * that the upgrade banner is shown and opens its agreement. The tests then move money, refuse too
 * much, or return the agreement's result by hand, because Robolectric does not pass results
 * between activities. The class has no seeded-bank rule; every test starts from
 * PayFlow.signedIn().
 */
package com.aldania.core.activity.deposit.vault;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldania.core.AppStart;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.payment.PayFlow;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import bankserver.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The money vault from the dashboard: stashing card money into the vault. */
@RunWith(RobolectricTestRunner.class)
public class MoneyVaultTest
{
    /** Stash on the dashboard, through the eSign agreement the vault asks for first. */
    private static MoneyVaultTransferActivity openStash()
    {
        // from the seeded bank, as each test changes it
        DashboardActivity dashboard = PayFlow.signedIn();
        tap(dashboard, R.id.money_vault_stash_btn);
        Intent next = awaitStarted();
        // Screens are compared by class name; when eSign is not asked for, the intent already
        // points at the transfer screen.
        if (next.getComponent().getClassName().equals(ECAVerifyInfoActivity.class.getName())) {
            // the vault first asks for the electronic communications (eSign) agreement, once
            open(next, ECAVerifyInfoActivity.class).onReviewECA(null);
            ECAAgreementActivity agreement = follow(ECAAgreementActivity.class);
            agreement.titleBar.rightButtonLayout.performClick();
            next = awaitStarted();
        }
        return open(next, MoneyVaultTransferActivity.class);
    }

    @Test
    public void stashMovesMoneyIntoTheVault()
    {
        MoneyVaultTransferActivity transfer = openStash();
        // 10000 pennies is $100.00. The figures below follow from it: the card balance drops from
        // 1,250.00 to 1,150.00 and the vault rises to 400.00.
        transfer.amountField.setPennies(10000);
        transfer.titleBar.rightButtonLayout.performClick();
        assertTrue(await(transfer::isFinishing));
        // back on the dashboard, the vault holds the stashed money
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TextView vault = dashboard.findViewById(R.id.money_vault_stashed_amount_txt);
        assertTrue(await(() -> "400.00".equals(vault.getText().toString())));
        assertEquals("1,150.00", dashboard.accountBalanceText.getText().toString());
    }

    @Test
    public void stashAboveTheCardBalanceIsRefused()
    {
        MoneyVaultTransferActivity transfer = openStash();
        // 125001 pennies is $1,250.01, one cent over the card balance, so the amount is refused on
        // the screen.
        transfer.amountField.setPennies(125001);
        transfer.titleBar.rightButtonLayout.performClick();
        assertFalse(transfer.amountValid);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(transfer.getString(R.string.dialog_moneyvault_exceeds_available_balance)));
        // The transfer stays open so the amount can be changed.
        assertFalse(transfer.isFinishing());
    }

    /** alex.morgan's card account can upgrade: the banner shown and pressed opens the upgrade agreement. */
    private static MoneyVaultAgreementActivity pressUpgrade(MoneyVaultTransferActivity transfer)
    {
        View banner = transfer.findViewById(R.id.layout_vault_upgrade);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // checkedPerformClick also requires the banner to be visible and enabled.
        assertTrue(shadowOf(banner).checkedPerformClick());
        MoneyVaultAgreementActivity agreement = follow(MoneyVaultAgreementActivity.class);
        assertEquals(AgreementTypeEnum.VaultUpGradeAgreement, agreement.getAgreementType());
        return agreement;
    }

    @Test
    public void acceptedUpgradeMakesTheVaultASavingsAccount()
    {
        MoneyVaultTransferActivity transfer = openStash();
        MoneyVaultAgreementActivity agreement = pressUpgrade(transfer);
        agreement.titleBar.rightButtonLayout.performClick();
        assertTrue(await(agreement::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        // The agreement's RESULT_OK is handed to the transfer against the agreement's own intent,
        // as if the agreement had returned.
        shadowOf(transfer).receiveResult(agreement.getIntent(), Activity.RESULT_OK, null);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(transfer.getString(R.string.vault_upgrade_dialog_title)));
        // After the upgrade dialog, the banner is hidden.
        assertEquals(View.GONE, transfer.findViewById(R.id.layout_vault_upgrade).getVisibility());
        // the refreshed summary from the bank: the card account is now a savings account
        assertTrue(await(() -> transfer.findViewById(R.id.layout_saving_account).getVisibility() == View.VISIBLE));
        // The cached prepaid account now has the SavingsAccount vault status.
        assertEquals(VaultStatusEnum.SavingsAccount, CoreServices.getUserDataManager().getPrepaidAccount2().VaultStatus);
    }

    @Test
    public void upgradeNotAcceptedShowsTheErrorAndKeepsTheBanner()
    {
        MoneyVaultTransferActivity transfer = openStash();
        MoneyVaultAgreementActivity agreement = pressUpgrade(transfer);
        // the bank can't be reached: the accept fails
        BankServer.stop();
        agreement.titleBar.rightButtonLayout.performClick();
        assertTrue(await(agreement::isFinishing));
        assertEquals(18, shadowOf(agreement).getResultCode());
        shadowOf(transfer).receiveResult(agreement.getIntent(), 18, null);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(transfer.getString(R.string.generic_error_msg)));
        // On that code the transfer shows the generic error and keeps the banner, so the upgrade
        // can be tried again.
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.layout_vault_upgrade).getVisibility());
    }
}
