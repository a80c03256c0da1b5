package com.aldania.core.activity.ach.push;

import android.widget.TextView;

import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * Linked bank accounts after sign-in against the bank server stand-in: the list, money sent from
 * the card to the verified bank and its transfer history; a new bank linked and verified with its
 * two micro-deposits.
 */
@RunWith(RobolectricTestRunner.class)
public class BankTransferTest
{
    @Rule
    public final TestRule seeded = seededBank();

    /** The linked banks once loaded, from the dashboard's drawer. */
    static TransferMainActivity openTransfers()
    {
        drawerItem(signedIn(), R.id.drawer_transfers_item);
        TransferMainActivity main = follow(TransferMainActivity.class);
        assertTrue(until(() -> main.accountsLoaded));
        return main;
    }

    @Test
    public void sendMoneyFromTheCardToAVerifiedBank()
    {
        TransferMainActivity main = openTransfers();
        main.listView.performItemClick(null, 1, 1); // row 0 is the header
        ACHAccountInfoActivity info = follow(ACHAccountInfoActivity.class);
        assertEquals("First Prairie Bank", ((TextView) info.findViewById(R.id.ach_account_info_bank_name)).getText().toString());
        // no card activation pending: the transfer opens, to the bank by default
        tap(info, R.id.ach_account_info_transfer_button);
        ACHTransferActivity transfer = follow(ACHTransferActivity.class);
        assertTrue(until(() -> transfer.accountLimits != null));
        // more than the card holds ($1,250.00) is refused, and so is more than a transfer's $1,000.00
        transfer.amountField.setPennies(130000);
        tap(transfer, R.id.layout_header_right_btn);
        assertEquals(transfer.getString(R.string.ach_transfer_balance_error), ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        transfer.amountField.setPennies(110000);
        tap(transfer, R.id.layout_header_right_btn);
        assertTrue(transfer.limitsText.getText().toString().contains("1,000.00"));
        transfer.amountField.setPennies(12500);
        tap(transfer, R.id.layout_header_right_btn);
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ((HoloDialog) ShadowDialog.getLatestDialog())
                .messageText.getText().toString().equals(transfer.getString(R.string.ach_transfer_to_external_success, "First Prairie Bank"))));

        // its OK opens the bank's transfer history, which holds it
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        ACHTransferListActivity history = follow(ACHTransferListActivity.class);
        assertTrue(until(() -> history.transfers != null && history.transfers.size() == 1));
    }

    @Test
    public void linkABankThenVerifyItWithTheMicroDeposits()
    {
        TransferMainActivity main = openTransfers();
        main.onLinkAccountClick(null);
        AddACHLinkedAccountActivity add = follow(AddACHLinkedAccountActivity.class);
        // checking, the side chosen at first, shows in the selected colour and savings in the other
        assertEquals(add.getColor(R.color.blue), add.accountTypeToggle.leftText.getCurrentTextColor());
        assertEquals(add.getColor(R.color.conversation_secondary), add.accountTypeToggle.rightText.getCurrentTextColor());
        add.routingNumberInput.setText("021000021");
        assertTrue(until(() -> add.bankNameText.getText().toString().equals("Harbor National Bank")));
        add.accountNumberInput.setText("55501234");
        tap(add, R.id.layout_header_right_btn);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(add.isFinishing());

        TransferMainActivity again = openTransfersAgain();
        again.listView.performItemClick(null, 2, 2);
        ACHAccountInfoActivity info = follow(ACHAccountInfoActivity.class);
        tap(info, R.id.ach_account_info_status_button);
        VerifyACHAccountActivity verify = follow(VerifyACHAccountActivity.class);
        // the two amounts swapped: still pending, one try less
        verify.deposit1Field.setPennies(27);
        verify.deposit2Field.setPennies(11);
        tap(verify, R.id.layout_header_right_btn);
        assertTrue(until(() -> verify.remainingAttempts == 2));
        assertEquals(ExternalAccountStatusEnum.VerificationPending, verify.externalAccount.AccountStatus);
        ShadowDialog.getLatestDialog().dismiss();

        verify.deposit1Field.setPennies(11);
        verify.deposit2Field.setPennies(27);
        tap(verify, R.id.layout_header_right_btn);
        assertTrue(until(() -> verify.externalAccount.AccountStatus == ExternalAccountStatusEnum.Verified));
    }

    private static TransferMainActivity openTransfersAgain()
    {
        TransferMainActivity main = Robolectric.buildActivity(TransferMainActivity.class).setup().get();
        assertTrue(until(() -> main.accountsLoaded));
        return main;
    }
}
