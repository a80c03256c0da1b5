/*
 * Builds the main deposit menu of direct deposit, cash, check and bank transfer rows, each shown,
 * colored and wired according to feature offers, maintenance flags, allow conditions and the
 * camera. onCreate registers with GatewayAPIManager, the user data manager and its prepaid data
 * manager, then sets up the rows in order; the tax refund row is always hidden. startDepositFlow
 * runs when the session is reported valid, when the activity is launched with
 * intent_extra_start_bank_transfer set, or when userDataManager.startBankTransfer is set, which is
 * then cleared. Back relaunches the root activity.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.MaintenanceFlagsEnum;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;

import listeners.BankTransferClickListener;

public class DepositMainActivity extends BaseDepositActivity {

    /**
     * Fetched in the constructor and returned by the getUserDataManager override.
     */
    public final UserDataManager userDataManager;

    public DepositMainActivity() {
        CoreServices.getUserState();
        this.userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    /**
     * Fills an existing row found by id with a title, description and icon from resource ids, and
     * returns it for chaining.
     */
    public final LinearLayout inflateOptionLayout(
            int layoutId,
            int titleTextId,
            int descriptionTextId,
            int iconId) {
        LinearLayout layout = findViewById(layoutId);
        ((TextView) layout.findViewById(R.id.txt_button_label)).setText(titleTextId);
        ((TextView) layout.findViewById(R.id.txt_button_msg)).setText(descriptionTextId);
        ((ImageView) layout.findViewById(R.id.img_icon)).setImageResource(iconId);
        return layout;
    }

    /**
     * Same as inflateOptionLayout but takes the description as an already formatted String.
     */
    public final LinearLayout inflateOptionLayoutWithText(
            int layoutId,
            int titleTextId,
            String description,
            int iconId) {
        LinearLayout layout = findViewById(layoutId);
        ((TextView) layout.findViewById(R.id.txt_button_label)).setText(titleTextId);
        ((TextView) layout.findViewById(R.id.txt_button_msg)).setText(description);
        ((ImageView) layout.findViewById(R.id.img_icon)).setImageResource(iconId);
        return layout;
    }

    @Override
    public void onBackPressed() {
        // Back relaunches the root activity instead of popping this screen.
        RootActivity.relaunchRoot(this, null);
    }

    @Override
    public void onSessionValid() {
        startDepositFlow();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_deposit_main);

        GatewayAPIManager gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);

        UserDataManager dataManager = this.userDataManager;
        // Registration with the user and prepaid data managers is skipped when either is null.
        if (dataManager != null) {
            dataManager.addListener(this);
            DataManager prepaidDataManager = this.userDataManager.getPrepaidAccountDataManager();
            if (prepaidDataManager != null) {
                prepaidDataManager.addListener(this);
            }
        }

        setTitleRes(R.string.deposit);
        TextView hintInfo = (TextView) findViewById(R.id.tv_deposit_hint_item_info);
        // Hides the hint when its text is empty.
        hintInfo.setVisibility(TextUtils.isEmpty(hintInfo.getText()) ? View.GONE : View.VISIBLE);

// rearrange direct deposit option
        LinearLayout directDepositLL = findViewById(R.id.layout_direct_deposit);
        // The first array element is the label text; an optional second element is appended raised
        // and at 60% size, so a two-element array ends in small superscript text.
        String[] rawStrings = getResources().getStringArray(R.array.direct_deposit_hint_info);
        GDSpannableStringBuilder ssBuilder = new GDSpannableStringBuilder();
        ssBuilder.appendText(rawStrings[0]);
        if (rawStrings.length > 1) {
            String deposit_info_asterisk = rawStrings[1];
            SuperscriptSpan ss = new SuperscriptSpan();
            RelativeSizeSpan rs = new RelativeSizeSpan(.6f);
            ssBuilder.appendStyled(deposit_info_asterisk, ss, rs);
        }
        // Sets a blank title first; the styled label on the next line must come after it, or the
        // blank title would replace it.
        inflateOptionLayout(R.id.layout_direct_deposit, R.string.blank, R.string.deposit_instructions_direct, R.drawable.ic_direct_deposit);
        ((TextView) directDepositLL.findViewById(R.id.txt_button_label)).setText(ssBuilder);

        directDepositLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ei.H("deposit.action.itemDirectDepositClicked", null);
                DepositMainActivity.this.openDepositInstructions(false);
            }
        });
// eCash
        boolean isAllowedForECash = true;
        // When Funding.eCash is offered the flag becomes false and the eCash variant message is
        // picked; otherwise the standard message is used.
        if (this.userDataManager.isFeatureOffered("Funding.eCash")) {
            isAllowedForECash = false;
        }

        int swipeReloadMsgID = isAllowedForECash ? R.string.deposit_swipe_reload_msg : R.string.deposit_swipe_reload_msg_ecash;
        inflateOptionLayout(R.id.layout_use_cash, R.string.free_cash_deposit, swipeReloadMsgID, R.drawable.ic_use_cash);

        LinearLayout use_cash = findViewById(R.id.layout_use_cash);
        use_cash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DepositMainActivity.this, DepositCashMenuActivity.class);
                // With CLEAR_TOP, an existing cash menu in the task is brought forward instead of
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DepositMainActivity.this.startActivity(intent);
            }
        });
        // Not offered hides the check button and its separator; offered shows them, and the camera
        // and maintenance checks then decide whether the row is live.
        boolean isCheckDepositAllowed = this.userDataManager.isFeatureOffered("Funding.CheckDeposit");

// rearrange check deposit option
        if (isCheckDepositAllowed) {
            findViewById(R.id.btn_check_deposit).setVisibility(View.VISIBLE);
            findViewById(R.id.check_deposit_separator).setVisibility(View.VISIBLE);

            final View checkDepositLayout = inflateOptionLayout(R.id.layout_deposit_a_check, R.string.deposit_a_check, R.string.deposit_check_msg, R.drawable.ic_check_deposit);

            if (DeviceInfo.hasAutofocusCamera(this)) {
                UserDataManager dataManager2 = this.userDataManager;
                // When the RemoteCheckDepositDown bit is set in maintenanceFlags, the row gets the
                // disabled mask and a tap shows dialog 1602 instead of starting the flow.
                if (dataManager2 != null && (dataManager2.maintenanceFlags & MaintenanceFlagsEnum.RemoteCheckDepositDown.getValue()) != 0) {
                    findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.VISIBLE);

                    checkDepositLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            DepositMainActivity.this.showAlertDialog(1602);
                        }
                    });
                } else {
                    findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.GONE);

                    checkDepositLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CoreServices.instance.featureFlowManager.startFlow(DepositMainActivity.this, null);
                        }
                    });

                    // The row stays clickable either way; this condition only switches both texts
                    // to light grey instead of the two gray tones.
                    final boolean ALLOWED_BECAUSE_CRV_NOT_REMOVED =
                            this.userDataManager.hasAllowConditionOf("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);

                    if (ALLOWED_BECAUSE_CRV_NOT_REMOVED) {
                        ((TextView) checkDepositLayout.findViewById(R.id.txt_button_label))
                                .setTextColor(ContextCompat.getColor(this, R.color.zenlero_light_grey));
                        ((TextView) checkDepositLayout.findViewById(R.id.txt_button_msg))
                                .setTextColor(ContextCompat.getColor(this, R.color.zenlero_light_grey));
                    } else {
                        ((TextView) checkDepositLayout.findViewById(R.id.txt_button_label))
                                .setTextColor(ContextCompat.getColor(this, R.color.text_gray_op33));
                        ((TextView) checkDepositLayout.findViewById(R.id.txt_button_msg))
                                .setTextColor(ContextCompat.getColor(this, R.color.text_gray_op99));
                    }
                }
            } else {
                // Without an autofocus camera the row is masked and its click listener cleared.
                findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.VISIBLE);
                checkDepositLayout.setOnClickListener(null);
            }

        } else {
            findViewById(R.id.btn_check_deposit).setVisibility(View.GONE);
            findViewById(R.id.check_deposit_separator).setVisibility(View.GONE);
        }
// rearrange bank transfer option
        boolean isBankTransferAllowed = this.userDataManager.isFeatureOffered("Transfer.BankTransfer");
        if (isBankTransferAllowed) {
            final String brandName = getString(R.string.brand_name);
            final View layout_bank_transfer = inflateOptionLayoutWithText(R.id.layout_bank_transfer, R.string.bank_transfer_cell_title,
                    getResources().getString(R.string.deposit_transfer_from_bank, brandName),
                    R.drawable.ic_ach_bank_transfer);

            // The same allow condition both picks the text colors and is handed to
            // BankTransferClickListener below.
            final boolean ALLOWED_BECAUSE_CRV_NOT_REMOVED =
                    this.userDataManager.hasAllowConditionOf("Transfer.BankTransfer", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);

            if (ALLOWED_BECAUSE_CRV_NOT_REMOVED) {
                ((TextView) layout_bank_transfer.findViewById(R.id.txt_button_label))
                        .setTextColor(ContextCompat.getColor(this, R.color.zenlero_light_grey));
                ((TextView) layout_bank_transfer.findViewById(R.id.txt_button_msg))
                        .setTextColor(ContextCompat.getColor(this, R.color.zenlero_light_grey));
            } else {
                ((TextView) layout_bank_transfer.findViewById(R.id.txt_button_label))
                        .setTextColor(ContextCompat.getColor(this, R.color.text_gray_op33));
                ((TextView) layout_bank_transfer.findViewById(R.id.txt_button_msg))
                        .setTextColor(ContextCompat.getColor(this, R.color.text_gray_op99));
            }

            layout_bank_transfer.setOnClickListener(new BankTransferClickListener(this, ALLOWED_BECAUSE_CRV_NOT_REMOVED));
        } else {
            // When bank transfer is not offered, the row and its separator are both hidden.
            findViewById(R.id.layout_bank_transfer).setVisibility(View.GONE);
            findViewById(R.id.bank_transfer_separator).setVisibility(View.GONE);
        }

// rearrange tax refund option
        findViewById(R.id.layout_tax_refund).setVisibility(View.GONE);
        findViewById(R.id.tax_refund_separator).setVisibility(View.GONE);

        // Runs last in onCreate, after every row has been set up.
        if (getIntent().getBooleanExtra("intent_extra_start_bank_transfer", false)) {
            startDepositFlow();
        }

        // The flag is cleared after starting the flow, so later onCreate calls do not start it
        // again.
        if (userDataManager.startBankTransfer) {
            startDepositFlow();
            userDataManager.startBankTransfer = false;
        }
    }
}
