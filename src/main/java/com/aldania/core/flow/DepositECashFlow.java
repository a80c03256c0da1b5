/*
 * Builds the screen chain for an electronic cash deposit. It runs through account verification and
 * agreement, then phone and email verification, then a deposit screen chosen by how many retailers
 * were passed in. The retailer list goes to the extras setter of the final decision. That decision
 * is marked terminal, so the flow ends there.
 */
package com.aldania.core.flow;

import app.flow.FlowRouter;

import android.app.Activity;

import androidx.core.view.a_2;

import app.dispatch.CallbackAdapter;

import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.ecash.ECashDepositRetailersActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gateway.ECashRetailer;

import java.util.ArrayList;

public class DepositECashFlow extends FlowRouter {
    public DepositECashFlow(Class<? extends Activity> startingActivity, ArrayList<ECashRetailer> list) {
        super(startingActivity);

        getOrCreateDecision(startingActivity).setNextActivity(ECAVerifyInfoActivity.class);
        getOrCreateDecision(ECAVerifyInfoActivity.class).setNextActivity(ECAAgreementActivity.class);
        getOrCreateDecision(ECAAgreementActivity.class).setNextActivity(PhoneVerifyInfoActivity.class);
        getOrCreateDecision(PhoneVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNextActivity(EmailVerifyInfoActivity.class);
        getOrCreateDecision(EmailVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);
        // Exactly one retailer goes straight to the barcode screen, and any other count goes to
        // the retailer list screen. An empty list therefore takes the else branch. Example: size 1
        // leads to DepositBarcodeActivity, size 3 to ECashDepositRetailersActivity.
        if (list.size() == 1) {
            NextStepDecision emailVerifyDecision = getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class);
            // The whole list is handed to the extras setter, not just its single entry.
            CallbackAdapter retailerExtras = new CallbackAdapter(list);
            // The map and the extrasSetter field are set directly, because setNextActivity would
            // null extrasSetter. Both branches repeat this pattern.
            emailVerifyDecision.nextActivities.put(1, DepositBarcodeActivity.class);
            emailVerifyDecision.extrasSetter = retailerExtras;
            emailVerifyDecision.terminal = true;
        } else {
            NextStepDecision emailVerifyDecision = getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class);
            a_2 retailersExtras = new a_2(list);
            emailVerifyDecision.nextActivities.put(1, ECashDepositRetailersActivity.class);
            emailVerifyDecision.extrasSetter = retailersExtras;
            emailVerifyDecision.terminal = true;
        }
    }
}
