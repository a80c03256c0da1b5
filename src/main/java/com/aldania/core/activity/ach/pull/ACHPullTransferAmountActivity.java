/*
 * Collects the amount for a pull transfer, caps it by limits read from the user data manager, and
 * hands it to the transfer plan screen. onCreate reads the limits once. It picks the rolling daily
 * limit or the first-transfer limit from the static hascompletedtransfer flag and stores that cap
 * in transferLimit as whole dollars. A text watcher rewrites each edit as a money string, enables
 * the button at 100 pennies or more, and trims input over the cap. The click handler puts the
 * parsed amount, the type from the launching intent and the history flag into transferStatus, and
 * passes the linked-account extra on unchanged.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.ach.ACHTransferStatus;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gdc.ACHTransferAmountEligibilityFields;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.ach.GetACHTransactionHistoryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ACHPullTransferAmountActivity extends BaseActivity
{
    public LptButton transferButton;
    public EditText amountInput;
    public TextView minimumAmountDescription, maximumAmountDescription, minimumAmount, maximumAmount,transferAmountDescription;
    public String transferMoneyType;
    /**
     * Reentrancy guard for the watcher; it is set while the watcher rewrites the text itself, so
     * that rewrite is not reformatted again.
     */
    public Boolean isFormattingAmount = false;
    /**
     * Cap in whole dollars; it stays 100 when no limits are loaded, and the watcher multiplies it
     * by 100 to compare it against pennies.
     */
    public long transferLimit=100;
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();

    public ACHTransferStatus transferStatus =new ACHTransferStatus();

    @Override
    public void onBackPressed()
    {
        ei.H("achPull.action.transferAmountBackTap",null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_transfer_amount);
        // Transfer type chosen by the launcher (ACHPullUtils passes the history type); it is only
        // carried through to transferStatus on click.
        this.transferMoneyType=getIntent().getStringExtra("intent_extra_ach_tap_transfer_money_type");
        this.titleBar.setTitle(R.string.ach_transfer_amount_title);
        this.transferButton =(LptButton)findViewById(R.id.btn_ach_pull_transfer);
        this.amountInput=(EditText) findViewById(R.id.amount_ach_pull_transfer);
        this.amountInput.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        this.amountInput.getPaint().setFakeBoldText(true);
        this.minimumAmountDescription=(TextView)findViewById(R.id.text_ach_pull_minimum_amount_description);
        this.maximumAmountDescription=(TextView)findViewById(R.id.text_ach_pull_maximum_amount_description);
        this.minimumAmount=(TextView)findViewById(R.id.text_ach_pull_minimum_amount);
        this.maximumAmount=(TextView)findViewById(R.id.text_ach_pull_maximum_amount);
        this.transferAmountDescription=(TextView)findViewById(R.id.text_ach_pull_transfer_amount_description);

        ACHTransferAmountEligibilityFields transferLimitFields=this.userDataManager.achTransferLimits;

        // Each limit is formatted for display, or shown as "--" when no limits are loaded, so the
        // fields are never read through a null object.
        String firstTransferLimit=transferLimitFields!=null ? LptUtil.formatMoney(new Money(transferLimitFields.firsttransferlimit.toString())) : "--";
        String rollingDayLimit=transferLimitFields!=null ? LptUtil.formatMoney(new Money(transferLimitFields.rollingdaylimit.toString())) : "--";
        String rollingMonthLimit=transferLimitFields!=null ? LptUtil.formatMoney(new Money(transferLimitFields.rollingmonthlimit.toString())) : "--";

        // Only the missing-limits case sets the minimum text here; otherwise the layout's own text
        // stays.
        if (transferLimitFields==null)
        {
            this.minimumAmount.setText(this.getString(R.string.ach_pull_transfer_amount, "--"));
        }

        String maximumAmountText;
        String transferAmountDescriptionText;
        // Users with a completed transfer are capped by the rolling daily limit, and others by the
        // first-transfer limit; the description format takes two arguments in the first branch and
        // three in the second.
        if (GetACHTransactionHistoryPacket.hascompletedtransfer)
        {
            this.minimumAmountDescription.setText(R.string.ach_pull_transfer_min_detail_has_history);
            this.maximumAmountDescription.setText(R.string.ach_pull_transfer_max_detail_has_history);
            maximumAmountText = this.getString(R.string.ach_pull_transfer_amount, rollingDayLimit);
            this.maximumAmount.setText(maximumAmountText);
            transferAmountDescriptionText=this.getString(R.string.ach_pull_transfer_description_has_history,rollingDayLimit,rollingMonthLimit);
            this.transferAmountDescription.setText(Html.fromHtml(transferAmountDescriptionText));
            // longValue drops any fraction, so a daily limit of 250.75 caps input at 250 dollars,
            // which the watcher compares as 25000 pennies.
            this.transferLimit=transferLimitFields!=null ? transferLimitFields.rollingdaylimit.longValue():100;
        }
        else
        {
            this.minimumAmountDescription.setText(R.string.ach_pull_transfer_min_detail_no_history);
            this.maximumAmountDescription.setText(R.string.ach_pull_transfer_max_detail_no_history);
            maximumAmountText = this.getString(R.string.ach_pull_transfer_amount, firstTransferLimit);
            this.maximumAmount.setText(maximumAmountText);
            transferAmountDescriptionText=this.getString(R.string.ach_pull_transfer_description_no_history,firstTransferLimit,rollingDayLimit,rollingMonthLimit);
            this.transferAmountDescription.setText(Html.fromHtml(transferAmountDescriptionText));
            this.transferLimit=transferLimitFields!=null ? transferLimitFields.firsttransferlimit.longValue():100;
        }

        this.amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Gaining focus forces the soft keyboard open; losing focus passes the field to
                // engineKeyFactory.d.
                if(b)
                {
                    Context context = ACHPullTransferAmountActivity.this;
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                else
                {
                    CoreServices.instance.engineKeyFactory.d(ACHPullTransferAmountActivity.this,amountInput);
                }

            }
        });
        this.amountInput.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // 100 pennies is the one-dollar minimum that enables the button; this check runs
                // on every change, including the watcher's own rewrite.
                if(LptUtil.parsePennies(amountInput.getText().toString())>=100)
                {
                    transferButton.setEnabled(true);
                }
                else
                {
                    transferButton.setEnabled(false);
                }
                if (!LptUtil.isEmpty(amountInput.getText().toString()))
                {
                    if(!isFormattingAmount)
                    {
                        isFormattingAmount = true;
                        // The watcher is detached while setText runs so the rewrite does not call
                        // afterTextChanged again; it is reattached after the cursor moves.
                        amountInput.removeTextChangedListener(this);
                        long amount = LptUtil.parsePennies(amountInput.getText().toString());
                        // Over the cap, the last digit of the pennies value is dropped and the
                        // shorter digit string is parsed again; with a 100-dollar cap (10000
                        // pennies), a parsed 100001 becomes the digits 10000.
                        if(amount>transferLimit*100)
                        {
                            amount  = LptUtil.parsePennies(String.valueOf(amount).substring(0,String.valueOf(amount).length()-1));
                        }
                        if(amount<0)
                            amount = 0;
                        String result = LptUtil.formatMoneyAmount(Money.fromPennies(amount));
                        amountInput.setText(result);
                        // Putting the cursor at the end keeps new digits entering from the right
                        // of the formatted amount.
                        amountInput.setSelection(result.length());
                        amountInput.addTextChangedListener(this);
                        isFormattingAmount = false;
                    }
                }
            }
        });
        this.transferButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(ACHPullTransferAmountActivity.this,ACHPullTransferPlanActivity.class);
                // The amount is parsed again from the formatted text shown in the field, not taken
                // from the watcher.
                Money intentAmount = Money.fromPennies(LptUtil.parsePennies(amountInput.getText().toString()));
                transferStatus.setAmount(intentAmount);
                transferStatus.setTransferType(transferMoneyType);
                transferStatus.setHasCompleted(GetACHTransactionHistoryPacket.hascompletedtransfer);
                intent.putExtra("intent_extra_transfer_status",transferStatus);
                // The linked-account parcel from the incoming intent is forwarded as it is, null
                // included.
                intent.putExtra(
                    "intent_extra_ach_pull_add_account_content_result",
                    (ACHPullLinkedAccountsResponse.LinkedAccountItem) getIntent().getParcelableExtra("intent_extra_ach_pull_add_account_content_result")
                );

                startActivity(intent);
            }
        });
        // The starting text is set after the watcher is attached, so formatting and the button
        // state apply from the first frame.
        this.amountInput.setText(R.string.two_decimal_zeros);
        ei.H("achPull.state.transferAmountShown",null);
    }
}
