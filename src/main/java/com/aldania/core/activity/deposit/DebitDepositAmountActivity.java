/*
 * Collects an initial debit-card deposit amount in pennies. On Next it passes the amount as the
 * "USPenny" extra to CreditCardAddActivity, if it lies between 2000 and 10000 inclusive. While the
 * user types, the field flags only values above 10000; the lower bound is checked on Next. Between
 * onCreate and onDestroy the activity listens to the prepaid account manager. Product 40 event 47
 * opens the card screen, and event 48 shows an error toast.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.creditcard.CreditCardAddActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

public class DebitDepositAmountActivity extends BaseActivity
{
    public ZenleRoAmountField amountField;
    public AccountDataManager accountDataManager;

    /**
     * Reads the amount from the given activity, so it needs onCreate to have set amountField.
     */
    public static void startCreditCardAdd(DebitDepositAmountActivity activity)
    {
        Intent intent = new Intent(activity, CreditCardAddActivity.class);
        intent.putExtra("USPenny", activity.amountField.getPennies());

        activity.startActivity(intent);
    }

    public final View.OnClickListener nextClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Bounds traced: 1999 pennies gets the too-small message, 2000 and 10000 proceed, and
            // 10001 gets the debit-amount error; a rejected amount starts nothing.
            if (amountField.getPennies() < 2000L)
            {
                HoloDialog.createWithMessageRes(DebitDepositAmountActivity.this, R.string.deposit_credit_card_initial_amount_too_small_error);
            }
            else if (amountField.getPennies() > 10000L)
            {
                HoloDialog.createWithMessageRes(DebitDepositAmountActivity.this, R.string.deposit_debit_initial_amount_error);
            }
            else
            {
                startCreditCardAdd(DebitDepositAmountActivity.this);
            }
        }
    };

    @Override
    public void onServiceEvent(final int productId, final int eventTypeCode, final Object eventData)
    {
        // Only product 40 events are handled, and each dismisses the loading dialog first.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (productId == 40)
                {
                    dismissProgressDialog();
                    switch (eventTypeCode)
                    {
                        case 47:
                        {
                            startCreditCardAdd(DebitDepositAmountActivity.this);
                            break;
                        }
                        case 48:
                        {
                            GdcResponse response = (GdcResponse)eventData;
                            String message;

                            // A null response gets the generic message and logs client code
                            // 110800. Otherwise 30013008 and then 99999999 are checked, in that
                            // order, for specific messages.
                            if (GdcResponse.isNullResponse(response))
                            {
                                message = getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientErrorCode(110800);
                            }
                            else if (GdcResponse.findErrorCode(response, 30013008))
                            {
                                message = getString(R.string.get_saved_cards_30013008);
                            }
                            else if (GdcResponse.findErrorCode(response, 99999999))
                            {
                                message = getString(R.string.get_saved_cards_99999999);
                            }
                            else
                            {
                                // unexpected error
                                message = getString(R.string.get_saved_cards_00000000);
                            }

                            LptNetworkErrorMessage.showErrorToast(DebitDepositAmountActivity.this, response, message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_amount);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Kept in a field so onDestroy can remove the same listener registration.
        accountDataManager.addListener(this);

        titleBar.setTitleAndRightText(R.string.add_debit_card, R.string.next);
        titleBar.setRightButtonClickListener(nextClickListener);

        amountField = findViewById(R.id.zenlero_amount_field);
        // Starting at zero means tapping Next before any input is rejected as too small.
        amountField.setPennies(0L);
        amountField.inputField.addTextChangedListener(new AfterTextChangedWatcher(){
            @Override public void afterTextChanged(Editable editable) {
                // Re-evaluated on every edit, so the error state clears as soon as the amount
                // drops back to 10000 or below.
                amountField.setErrorState(amountField.getPennies() > 10000L);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        accountDataManager.listeners.remove(this);
    }
}
