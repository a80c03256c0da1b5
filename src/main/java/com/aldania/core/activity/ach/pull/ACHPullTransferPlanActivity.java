/*
 * Collects the plan for a bank pull and passes it on. onCreate reads the transfer status and
 * linked account from the intent and shows the amount and account. Each press of continue builds a
 * fresh ACHTransferDetailData and starts the confirmation screen with it and the same account. The
 * frequency comes from the radio group, the start date is today, and the memo is the trimmed text
 * field.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.data.ach.ACHTransferStatus;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Second step of a bank pull: the amount from ACHPullTransferAmountActivity is planned as a
 * one-time or repeating transfer starting today, with an optional memo, and handed to the
 * confirmation screen as an ACHTransferDetailData.
 */
public class ACHPullTransferPlanActivity extends BaseActivity {

    /**
     * Must be in the starting intent: onCreate and buildDetail both read its amount directly.
     */
    public ACHTransferStatus transferStatus;
    /**
     * May be null; the account line and the detail's account fields are then left unset.
     */
    public ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount;
    public RadioGroup frequencyGroup;
    public EditText memoInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_transfer_plan);
        titleBar.setTitle(R.string.ach_transfer_amount_title);

        transferStatus = getIntent().getParcelableExtra("intent_extra_transfer_status");
        linkedAccount = getIntent().getParcelableExtra("intent_extra_ach_pull_add_account_content_result");

        TextView amountText = (TextView) findViewById(R.id.text_ach_pull_plan_amount);
        amountText.setText(LptUtil.formatMoney(transferStatus.getAmount()));
        TextView accountText = (TextView) findViewById(R.id.text_ach_pull_plan_account);
        if (linkedAccount != null) {
            // Example: last four digits 1234 show as the institution name followed by " ****1234".
            accountText.setText(linkedAccount.institutionname + " ****" + linkedAccount.accountnumberlast4);
        }
        frequencyGroup = (RadioGroup) findViewById(R.id.radio_ach_pull_plan_frequency);
        memoInput = (EditText) findViewById(R.id.edt_ach_pull_plan_memo);
        findViewById(R.id.btn_ach_pull_plan_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACHPullTransferPlanActivity.this, ACHPullScheduleConfirmationActivity.class);
                // Built at press time, so the current radio choice and memo are the ones sent.
                intent.putExtra("intent_extra_ach_transfer_detail", buildDetail());
                intent.putExtra("intent_extra_ach_pull_add_account_content_result", linkedAccount);
                startActivity(intent);
            }
        });
    }

    /**
     * The labels are the ones ACHTransferDetailData maps to frequency types; a repeating transfer
     * repeats until it is cancelled.
     */
    public final ACHTransferDetailData buildDetail() {
        ACHTransferDetailData detail = new ACHTransferDetailData();
        int checked = frequencyGroup.getCheckedRadioButtonId();
        // Both no checked button (id -1) and the one-time button give "One Time".
        String frequency = "One Time";
        if (checked == R.id.radio_ach_pull_plan_weekly) {
            frequency = "Every Week";
        } else if (checked == R.id.radio_ach_pull_plan_biweekly) {
            frequency = "Every Two Weeks";
        } else if (checked == R.id.radio_ach_pull_plan_monthly) {
            frequency = "Every Month";
        }
        // Only the label is stored; the confirmation screen's submit reads getFrequencytype to
        // choose between one-time and schedule.
        detail.setFrequency(frequency);
        // Sent on as formatted text, which the confirmation screen parses back to pennies.
        detail.setAmount(LptUtil.formatMoneyAmount(transferStatus.getAmount()));
        if (linkedAccount != null) {
            detail.setAccountreferenceid(linkedAccount.accountreferenceid);
            detail.setFromName(linkedAccount.institutionname);
            detail.setFromCard("****" + linkedAccount.accountnumberlast4);
            detail.setBankName(linkedAccount.institutionname);
        }
        detail.setTo(getString(R.string.ach_pull_plan_to_card));
        detail.setRepeat("Indefinitely");
        // Today's date in the "MMM dd, yyyy" form that the confirmation screen's isoDate reads;
        // Locale.US keeps the month abbreviation in English.
        detail.setStartdate(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date()));
        // Trimmed, so a memo of only spaces goes on as empty text.
        detail.setMemo(memoInput.getText().toString().trim());
        return detail;
    }
}
