/*
 * Shows the deposit options (debit card, check, direct deposit and bank transfer) and, once the
 * server answers an initial funding request, a banner describing the initial deposit scenario.
 * onCreate fills and wires each option row, registers the activity with the prepaid account data
 * manager and sends InitialFundingPacket with code 61. onServiceEvent picks up service 40 with
 * that code, builds a message from the returned balance and scenario, and shows it on the UI
 * thread. Check deposit is wired only when the device has an autofocus camera, and custom-card
 * holders pass once through dialog 10, whose OK button saves that the notice was seen. Back opens
 * logout confirmation dialog 8.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.help.ContactCustomerCareActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.InitialFundingResponse;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.InitialFundingScenarioEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.InitialFundingPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$2;
import com.aldania.core.util.LptUtil$3;

public class DepositFirstActivity extends TopLevelActivity {
    public UserDataManager userDataManager;
    public TextView initialMessageView;
    public AccountDataManager accountDataManager;
    /**
     * Made visible only when a non-empty scenario message arrives; nothing here hides it again.
     */
    public View infoTextLayout;
    /**
     * Read when the check row is tapped and written by dialog 10's OK button, so both paths share
     * one saved flag.
     */
    public final UserState userState = CoreServices.getUserState();

    /**
     * Looks up an existing row by id and sets its label, message and icon; nothing is inflated.
     * Returns the row so callers can chain setOnClickListener.
     */
    public final View inflateOptionButton(int viewID, int titleID, int messageID, int iconID) {
        View layout = findViewById(viewID);
        ((TextView) layout.findViewById(R.id.txt_button_label)).setText(titleID);
        ((TextView) layout.findViewById(R.id.txt_button_msg)).setText(messageID);
        ((ImageView) layout.findViewById(R.id.img_icon)).setImageResource(iconID);
        return layout;
    }

    @Override
    public void onServiceEvent(final int service, final int code, final Object result) {
        super.onServiceEvent(service, code, result);
        // runOnUiThread makes the view updates run on the main thread, whatever thread delivers
        // the event; super has already run by then.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only service 40 with code 61, the first code passed to sendPacket at the end of
                // onCreate, is handled; every other event is left to super.
                if (service == 40 && code == 61) {
                    InitialFundingResponse responseInfo = (InitialFundingResponse) result;
                    String initialDepositScenarioMsg = DepositFirstActivity.this
                            .getInitialDepositScenarioMessage(responseInfo.InitialBalance, responseInfo.InitialDepositState);
                    // An empty message, from a scenario outside the switch, leaves the banner
                    // untouched.
                    if (!LptUtil.isNullOrEmpty(initialDepositScenarioMsg)) {
                        DepositFirstActivity.this.initialMessageView.setText(initialDepositScenarioMsg);
                        DepositFirstActivity.this.infoTextLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Maps the scenario to one string resource. Five of the eight cases format the balance into
     * the text, and a null balance gives empty balance text. For example,
     * StandardCardWithGreaterThanZeroAmount puts LptUtil.formatMoney(initialBalance) into
     * initial_deposit_scenario_top_b. Any other scenario returns "".
     */
    private String getInitialDepositScenarioMessage(Money initialBalance, InitialFundingScenarioEnum scenario) {
        String message = "";
        String balanceText;
        if (initialBalance != null) {
            balanceText = LptUtil.formatMoney(initialBalance);
        } else {
            balanceText = "";
        }
        switch (scenario) {
            case StandardCardWithZeroAmount:
                message = getString(R.string.initial_deposit_scenario_top_a);
                break;
            case StandardCardWithGreaterThanZeroAmount:
                message = getString(R.string.initial_deposit_scenario_top_b, balanceText);
                break;
            case CustomCardPromotionWithZeroAmount:
                message = getString(R.string.initial_deposit_scenario_top_c);
                break;
            case CustomCardWithZeroAmount:
                message = getString(R.string.initial_deposit_scenario_top_d);
                break;
            case CustomCardPromotionWithLessThanNineAmount:
                message = getString(R.string.initial_deposit_scenario_top_e, balanceText);
                break;
            case CustomCardWithLessThanNineAmount:
                message = getString(R.string.initial_deposit_scenario_top_f, balanceText);
                break;
            case CustomCardPromotionWithGreaterThanNineAmount:
                message = getString(R.string.initial_deposit_scenario_top_g, balanceText);
                break;
            case CustomCardWithGreaterThanNineAmount:
                message = getString(R.string.initial_deposit_scenario_top_h, balanceText);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Passes an event name to ei.H, then starts the feature flow with no extra data. Reached from
     * a direct check tap or from dialog 10's OK button.
     */
    private void startRdcActivity() {
        ei.H("deposit.action.depositACheckClicked", null);
        CoreServices.instance.featureFlowManager.startFlow(this, null);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it shows dialog 8, the logout confirmation built in
        // buildDialog.
        showAlertDialog(8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_first);
        this.titleBar.setRightImageButton(R.string.deposit, R.drawable.ic_help_white, true);
        this.titleBar.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DepositFirstActivity.this.startActivity(new Intent(DepositFirstActivity.this, ContactCustomerCareActivity.class));
            }
        });
        this.userDataManager = CoreServices.getUserDataManager();
        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Registered before the request sent at the end of onCreate and removed again in
        // onDestroy.
        this.accountDataManager.addListener(this);
        this.infoTextLayout = findViewById(R.id.info_text_layout);
        this.initialMessageView = (TextView) findViewById(R.id.deposit_initial_message_top);
        findViewById(R.id.layout_use_debit_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DepositFirstActivity depositFirstActivity = DepositFirstActivity.this;
                depositFirstActivity.startActivity(depositFirstActivity.createClearTopIntent(DebitDepositAmountActivity.class));
            }
        });
        // Without an autofocus camera the check row shows the disabled mask and message, and its
        // click listener is cleared.
        if (DeviceInfo.hasAutofocusCamera(this)) {
            findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.GONE);
            inflateOptionButton(R.id.layout_deposit_check, R.string.deposit_a_check, R.string.deposit_check_msg,
                    R.drawable.ic_check_deposit).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // If Funding.CheckDeposit is not offered, the tap does nothing.
                    if (CoreServices.getUserDataManager().isFeatureOffered("Funding.CheckDeposit")) {
                        CardFields primaryCard = DepositFirstActivity.this.userDataManager.getPrepaidAccount().getPrimaryCard();
                        // Goes straight to the check flow when there is no primary card, the card
                        // image is not Custom, or the notice was already seen. Otherwise dialog 10
                        // is shown first.
                        if (primaryCard == null || primaryCard.ImageType() != CardImageTypeEnum.Custom ||
                                DepositFirstActivity.this.userState.hasSeenCustomCardCheckNotification()) {
                            DepositFirstActivity.this.startRdcActivity();
                        } else {
                            DepositFirstActivity.this.showAlertDialog(10);
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.VISIBLE);
            inflateOptionButton(R.id.layout_deposit_check, R.string.deposit_a_check, R.string.deposit_check_disabled_msg,
                    R.drawable.ic_check_deposit).setOnClickListener(null);
        }
        inflateOptionButton(R.id.layout_direct_deposit, R.string.direct_deposit, R.string.deposit_direct_initial,
                R.drawable.ic_bank_transfer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DepositFirstActivity.this, DepositSetupInstructionsActivity.class);
                // Extra value 1 here and 2 for bank transfer below are the only difference between
                // the two rows' intents.
                intent.putExtra("DepositInstructions", 1);
                // With CLEAR_TOP, an existing instructions screen in the task is reused instead of
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DepositFirstActivity.this.startActivity(intent);
            }
        });
        inflateOptionButton(R.id.layout_bank_transfer, R.string.bank_transfer_cell_title, R.string.deposit_transfer_from_bank_zenlero_subtitle,
                R.drawable.ic_bank_transfer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DepositFirstActivity.this, DepositSetupInstructionsActivity.class);
                intent.putExtra("DepositInstructions", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DepositFirstActivity.this.startActivity(intent);
            }
        });
        AccountDataManager manager = this.accountDataManager;
        // Response codes 61 and 62 go with the request; onServiceEvent acts on 61.
        manager.sendPacket(this, new InitialFundingPacket(manager.session, manager.accountId), 61, 62);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing this activity from the manager's listener list stops further callbacks to it
        // after destruction.
        this.accountDataManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume collapses the extra options back behind their button, undoing
        // otherDepositOptionsClick.
        findViewById(R.id.other_options_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.other_options_layout).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        ei.H("deposit.state.initialDepositPresented", null);
    }

    /**
     * Swaps the button for the expanded options layout; onResume reverses this.
     */
    public void otherDepositOptionsClick(View v) {
        findViewById(R.id.other_options_btn).setVisibility(View.GONE);
        findViewById(R.id.other_options_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog buildDialog(int id) {
        // Id 8 builds the logout confirmation and id 10 the custom-card check notice; any other id
        // returns null.
        if (id == 8) {
            HoloDialog logoutDialog = new HoloDialog(this);
            logoutDialog.setMessageRes(R.string.dialog_logout_confirm);
            logoutDialog.setIconResource(R.drawable.ic_alert);
            logoutDialog.setPositiveButton(R.string.log_out, new View.OnClickListener() {
                public void onClick(View v) {
                    DepositFirstActivity.this.startActivity(new Intent(DepositFirstActivity.this, LogoutUserActivity.class));
                }
            });
            // The negative button gets LptUtil$3 built with this dialog.
            logoutDialog.setNegativeButton(R.string.go_back, new LptUtil$3(logoutDialog));
            return logoutDialog;
        } else if (id != 10) {
            return null;
        } else {
            final HoloDialog holoDialog = new HoloDialog(this);
            String message = getString(R.string.deposit_custom_card_check_deposit_msg);
            SpannableString spannedMessage = new SpannableString(message);
            // Colors the last 23 characters of the message with the primary color; for a
            // 120-character message that is characters 97 to 119.
            spannedMessage.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                    spannedMessage.length() - 23,
                    spannedMessage.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holoDialog.setMessage(spannedMessage);
            // The listener is set on the whole message view, so a tap anywhere in the text
            // triggers LptUtil$2, not only the colored part.
            LptUtil$2 faqLinkListener = new LptUtil$2(this, R.string.faq_deposit_debitcard);
            holoDialog.messageText.setClickable(true);
            holoDialog.messageText.setOnClickListener(faqLinkListener);
            // Not cancelable, so back or an outside tap cannot dismiss it; only OK closes it.
            holoDialog.setCancelable(false);
            holoDialog.setIconResource(R.drawable.ic_alert);
            holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                public void onClick(View v) {
                    holoDialog.cancel();
                    // The flag is set and saved before the flow starts, so the check at the row's
                    // click handler skips this dialog on later taps.
                    DepositFirstActivity.this.userState.setHasSeenCustomCardCheckNotification(true);
                    DepositFirstActivity.this.userState.saveToSharedPreferences();
                    DepositFirstActivity.this.startRdcActivity();
                }
            });
            return holoDialog;
        }
    }
}
