/*
 * Lets the user choose a monthly fee on a slider and submits it, working in two modes. Initial
 * setup (no cached monthly fee) sets up the views at once, and going back offers a logout. The
 * settings mode loads the current fee first and builds the views when the result event arrives.
 * The activity registers with the account data manager for service events, and onServiceEvent
 * drives the rest. Events 51 and 52 set currentFee and maximumAmount and call setupViews. Events
 * 53 and 54 end the set-fee request, either moving to the next screen or showing an error.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.customcard.CustomCardPickActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.extension.ZenleRoSelectPayMoneyView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetMonthlyFeePacket;
import com.aldania.core.network.account.packets.SetMonthlyFeePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SettingsPWYWActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    public ZenleRoSelectPayMoneyView seekBar;
    public Button setPriceButton;

    public AccountDataManager accountDataManager;
    /**
     * maximumAmount is the slider's upper bound, taken from the default card price. currentFee is
     * the fee read from the cache, set to -1 when the cache has no amount and to 0 after event 52.
     */
    public int currentFee, maximumAmount;

    /**
     * Decided once in onCreate; it picks the layout and titles, and controls the back behavior and
     * where a successful save leads.
     */
    public boolean initialSetup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();

        // Registration lets onServiceEvent receive the results of the load and set requests;
        // onDestroy removes it.
        accountDataManager.addListener(this);
        initialSetup = GetMonthlyFeePacket.cache.get() == null; // no cached monthly fee yet: initial setup

        if (initialSetup)
        {
            setContentView(R.layout.activity_initial_pwyw);
        }
        else
        {
            setContentView(R.layout.activity_settings_pwyw);
        }

        // In initial setup no fee needs loading, so the views are built straight away. Otherwise
        // setupViews waits for event 51 or 52.
        if (initialSetup)
        {
            maximumAmount = accountDataManager.getDefaultCardPrice().intValue();
            setupViews();
        }
        else
        {
            showProgressDialog(R.string.loading);
            accountDataManager.loadMonthlyFee(this);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters so the manager stops calling back into a destroyed activity.
        accountDataManager.listeners.remove(this);
    }

    @Override
    public void onBackPressed()
    {
        // During initial setup, back shows the logout confirmation (dialog 1914) instead of
        // leaving the screen.
        if(initialSetup)
            showAlertDialog(1914);
        else
            super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run after maximumAmount and, outside initial setup, currentFee are set, because both
     * feed the slider and the labels here.
     */
    public final void setupViews()
    {
        if(initialSetup)
            titleBar.setTitle(R.string.settings_monthly_membership);
        else
            titleBar.setTitle(R.string.settings_pwyw);

        seekBar = (ZenleRoSelectPayMoneyView) findViewById(R.id.pwyw_seekbar);
        // The bound is set before any progress value so the positions chosen below fall within the
        // slider's range.
        seekBar.setMaximum(maximumAmount);

        setPriceButton = (Button) findViewById(R.id.btn_set_price);

        seekBar.setOnIndexChangeListener(new FeeIndexChangeListener(this));

        setPriceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The slider's position is sent directly as the fee amount.
                int newFeeValue = seekBar.getProgress();
                showProgressDialog(R.string.loading);

                // invalidate the cache for getting monthly fee
                GetMonthlyFeePacket.cache.expire();

                // 53 and 54 are the event ids this request reports back, handled in onServiceEvent
                // as completion and error.
                accountDataManager.request(SettingsPWYWActivity.this, new SetMonthlyFeePacket(accountDataManager.sessionManager, accountDataManager.accountId, new Money(newFeeValue)),
                        53, 54);
            }
        });
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingsPWYWActivity.this, SettingsPWYWHelpActivity.class);
                // Passes the mode so the help screen can adapt its header.
                intent.putExtra("from_initial", initialSetup);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // In initial setup the button starts disabled and unlabeled with an amount; outside it,
        // the slider and button show the current fee.
        if(initialSetup)
        {
            setPriceButton.setText(R.string.settings_pwyw_btn_initial_text);
            setPriceButton.setEnabled(false);

            seekBar.setProgress(9, false);
            setPriceButton.setEnabled(false);
        } else
        {
            TextView txtFeeExplain = (TextView) findViewById(R.id.txt_fee);
            // The tooltip shows the current fee, for example 5 when the cached fee is 5, or -1
            // when the cache had no amount.
            txtFeeExplain.setText(getString(R.string.settings_pwyw_tooltip, currentFee));

            TextView txtBottom = (TextView) findViewById(R.id.txt_bottom);

            // add billing date to the end
            UserDataManager mgr = CoreServices.getUserDataManager();
            String billingString = "";

            // Uses the formatted bill-cycle end date when the prepaid account and its date exist;
            // otherwise it uses the placeholder billing-date string.
            if(mgr.getPrepaidAccount2() != null && mgr.getPrepaidAccount2().getBillCycleEndDate() != null)
                billingString = getString(R.string.settings_pwyw_help_text3, LptUtil.formatDate(mgr.getPrepaidAccount2().getBillCycleEndDate(), "MMM dd, yyyy"));
            else
                billingString = getString(R.string.settings_pwyw_help_text3, getString(R.string.settings_pwyw_billing_date));

            // The billing sentence is followed by a "learn more" part in the primary color.
            GDSpannableStringBuilder sbuilder = new GDSpannableStringBuilder();
            sbuilder.appendText(billingString);
            sbuilder.appendStyled(getString(R.string.settings_pwyw_learn_more), new ForegroundColorSpan(getResources().getColor(R.color.primary_color)));
            txtBottom.setText(sbuilder);

            // Tapping anywhere on the bottom text opens the learn-more dialog (2607).
            txtBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog(2607);
                }
            });

            // Sets both the slider and the button label to the current fee, so the starting state
            // matches the saved amount.
            seekBar.setProgress(currentFee, true);
            setPriceButton.setText(getString(R.string.settings_pwyw_btn_text, currentFee));
        }
    }

    @Override
    public void onServiceEvent(final int category, final int event, final Object obj)
    {
        // Runs on the UI thread because every branch updates views or dialogs; only category 40 is
        // handled.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (category == 40)
                {
                    GdcResponse error;
                    switch (event)
                    {
                        // Reads the fee from the monthly-fee cache and builds the views with it.
                        // For example, a cached amount of 12 gives currentFee 12, and a missing
                        // amount gives -1.
                        case 51:
                            dismissProgressDialog();

                            maximumAmount = accountDataManager.getDefaultCardPrice().intValue();
                            MonthFeeResponse cached = GetMonthlyFeePacket.cache.get();
                            if (cached != null && cached.FeeAmount != null) {
                                currentFee = cached.FeeAmount.intValue();
                            } else
                                currentFee = -1;
                            setupViews();
                            break;
                        // The views are still built, with a fee of 0, before the error is shown,
                        // so the screen stays usable.
                        case 52:
                            dismissProgressDialog();
                            maximumAmount = accountDataManager.getDefaultCardPrice().intValue();
                            currentFee = 0;
                            setupViews();
                            error = (GdcResponse) obj;
                            LptNetworkErrorMessage.showMonthlyFeeError(SettingsPWYWActivity.this, error, 110201);
                            break;
                        // Finishes this screen in every case. Initial setup goes to card picking
                        // if no card has been chosen, otherwise it relaunches the root screen.
                        // Settings mode goes to the feedback screen.
                        case 53:
                            dismissProgressDialog();
                            if (initialSetup)
                            {
                                if (!CoreServices.getUserDataManager().hasChosenCard()) {
                                    Intent intent = new Intent(SettingsPWYWActivity.this, CustomCardPickActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else {
                                    RootActivity.relaunchRoot(SettingsPWYWActivity.this,null);
                                }
                                finish();
                            }
                            else
                            {
                                Intent intent = new Intent(SettingsPWYWActivity.this, SettingsPWYWFeedbackActivity.class);
                                // Only a strict rise counts as an increase: changing 5 to 8 sends
                                // true, while keeping 5 or lowering it sends false.
                                if (seekBar.getProgress() > currentFee)
                                    intent.putExtra("pwyw_increase", true);
                                else
                                    intent.putExtra("pwyw_increase", false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                            break;
                        // A null response gives the generic message and logs client code 110202.
                        // Otherwise error code 30416050 selects its own message, and any other
                        // code a default one.
                        case 54:
                            dismissProgressDialog();
                            error = (GdcResponse) obj;
                            String errorString;
                            if (GdcResponse.isNullResponse(error)) {
                                errorString = getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientErrorCode(110202);
                            } else {
                                if (GdcResponse.findErrorCode(error, 30416050))
                                    errorString = getString(R.string.set_monthly_fee_30416050);
                                else
                                    errorString = getString(R.string.set_monthly_fee_00000000);
                            }
                            LptNetworkErrorMessage.showErrorToast(SettingsPWYWActivity.this, error, errorString);
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        HoloDialog dialog;

        switch (dialogId)
        {
            case 2607:
                dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.settings_pwyw_learn_more_details);

                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                });

                return dialog;
            case 1914:
                dialog = new HoloDialog(this);

                dialog.setMessageRes(R.string.dialog_logout_confirm);
                // Cannot be cancelled, so the user must pick log out or go back.
                dialog.setCancelable(false);

                dialog.setPositiveButton(R.string.log_out, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent lpIntent = new Intent(SettingsPWYWActivity.this, LogoutUserActivity.class);
                        startActivity(lpIntent);
                    }
                });

                dialog.setNegativeButton(R.string.go_back, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissAlertDialog();
                    }
                });

                return dialog;
        }

        return null;
    }

    /**
     * Index listener of the fee slider. ZenleRoSelectPayMoneyView reads activity from it on every user
     * change to enable the set-price button and relabel it with the chosen amount.
     */
    public static class FeeIndexChangeListener implements ZenleRoSelectPayMoneyView.OnIndexChangeListener
    {
        /**
         * The activity whose button the slider view updates, as described above.
         */
        public final SettingsPWYWActivity activity;

        public FeeIndexChangeListener(SettingsPWYWActivity activity)
        {
            this.activity = activity;
        }
    }
}
