/*
 * Shows a confirmation screen that reuses the enrollment layout, with its title and body texts
 * chosen by a mode string from the launching intent. Any mode other than "1" or "2" closes the
 * screen at once. Pressing back does not close the screen directly: it sends a
 * SetInterstitialPacket with the account session, the prepaid account id and the subscription
 * string from the intent, behind a progress dialog. The activity listens to the prepaid account
 * data manager from onCreate until onDestroy. It finishes only when event 40 arrives with one of
 * the two status codes the packet was sent with.
 */
package com.aldania.core.activity.uberloyalty;

import app.callbacks.ActionClickListener;
import app.callbacks.ClickRouter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.SetInterstitialPacket;
import com.aldania.core.service.CoreServices;

public class InterstitialBackupBalanceActivity extends BaseActivity {

    public static final int defaultMode = 0;

    public AccountDataManager accountDataManager;

    /**
     * Read from the intent; only "1" and "2" keep the screen open.
     */
    public String subscriptionMode;
    /**
     * Passed unchanged into the packet built in submitSubscription.
     */
    public String subscription;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set layout
        setContentView(R.layout.activity_enrollment);
        titleBar.setVisibility(View.GONE);

        subscriptionMode = getIntent().getStringExtra("extra_interstitial_subscription_mode");
        subscription = getIntent().getStringExtra("extra_interstitial_subscription");

        // Registering here lets onServiceEvent receive the packet result; the matching removal is
        // in onDestroy.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        ImageView btnCancle = findViewById(R.id.iv_cancle_once);
        btnCancle.setVisibility(View.VISIBLE);

        btnCancle.setOnClickListener(new ActionClickListener(this));

        Button btnSignUp = findViewById(R.id.btn_sign_up);
        btnSignUp.setText(R.string.ok);
        btnSignUp.setOnClickListener(new ClickRouter(this));

        TextView getStarted = ((TextView) this.findViewById(R.id.tv_get_start));
        TextView enrollDetail = ((TextView) this.findViewById(R.id.enroll_detail));
        TextView agreementPolicyTxt = ((TextView) this.findViewById(R.id.enroll_agreement_policy_txt));

        // The get-started text is hidden in both modes; only the two remaining texts change.
        getStarted.setVisibility(View.GONE);
        // mode "1" shows the enroll texts, mode "2" the unenroll texts
        if (subscriptionMode.equals("1")) {
            enrollDetail.setText(R.string.uber_enroll_back_up_title);
            agreementPolicyTxt.setText(R.string.uber_enroll_back_up_content);
        } else if (subscriptionMode.equals("2")) {
            enrollDetail.setText(R.string.uber_unenroll_back_up_title);
            agreementPolicyTxt.setText(R.string.uber_unenroll_back_up_content);
        } else {
            // For example, mode "0" ends here without sending any packet.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Removes the registration made in onCreate, so the manager no longer calls back into this
        // destroyed activity.
        accountDataManager.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onServiceEvent(final int serviceEvent, final int status, final Object object) {
        super.onServiceEvent(serviceEvent, status, object);

        // events 137 and 138 report the result of the interstitial packet
        if (serviceEvent == 40) {
            // These are the two codes handed to sendPacket in submitSubscription, so either one
            // ends the wait.
            if (status == 137
                    || status == 138) {
                dismissProgressDialog();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not simply close; the screen closes once
        // onServiceEvent sees the result.
        submitSubscription();
    }

    public final void submitSubscription(){
        // Stays up until onServiceEvent dismisses it.
        showProgressDialog(R.string.dialog_processing_msg);
        UserDataManager udm = CoreServices.getUserDataManager();
        accountDataManager.sendPacket(this,
                new SetInterstitialPacket(accountDataManager.session, udm.getPrepaidAccountId(), subscription),
                137, 138);
    }
}
