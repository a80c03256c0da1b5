/*
 * Shows the last welcome screen of registration and waits for the start button. The message text
 * depends on whether the registration manager is on its first step. A tap shows a progress dialog
 * and then either claims the pending P2P amount through the registration manager or goes straight
 * to loading post-login data. The claim's success and failure events both reach onServiceEvent and
 * both go on to that same loading step. The static helper adds a GetPostLoginDataFragment whose
 * callback opens the PWYW settings screen or relaunches the root screen and leaves registration. A
 * countdown timeout also relaunches the root screen and exits.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.settings.SettingsPWYWActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.ClaimAllPendingP2PTransferResponse;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.registration.packets.ClaimAllPendingP2PTransferPacket;
import com.aldania.core.service.CoreServices;

public class GARegistrationWelcomeActivity extends RegistrationBaseActivity
{
    /**
     * Both managers are read from CoreServices when the activity is built, and the static helper
     * reads userDataManager through the activity passed to it.
     */
    public final RegistrationDataManager registrationDataManager = CoreServices.instance.registrationDataManager;
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();

    @Override
    public void onServiceEvent(final int type, final int code, final Object data)
    {
        // runOnUiThread makes the handler run on the UI thread whatever thread delivers the event,
        // which the fragment transaction in the helper needs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    // Only event type 11 is handled, and any other type or code is ignored.
                    case 11:
                        switch (code)
                        {
                            // Code 34 is the success code passed with the claim request. The
                            // claimed total in pennies comes off the pending amount and is floored
                            // at zero. For example, pending 1500 with 1000 claimed leaves 500, and
                            // with 2000 claimed gives -500, which is set to 0.
                            case 34:
                                ClaimAllPendingP2PTransferResponse claimRes = (ClaimAllPendingP2PTransferResponse) data;
                                long claimedAmount = claimRes.ClaimedTotalAmount.toPennies();
                                userDataManager.pendingP2PAmount -= claimedAmount;
                                if (userDataManager.pendingP2PAmount < 0)
                                    userDataManager.pendingP2PAmount = 0;
                                // A remainder above zero does not block the flow, and post-login
                                // loading runs next either way.
                                if (userDataManager.pendingP2PAmount > 0)
                                    ei.G("P2P not all claimed", new IllegalStateException("ERROR_CLAIM_PENDING_P2P_TRANSFER_FAILED"));
                                showPostLoginDataFragment(GARegistrationWelcomeActivity.this);
                                break;
                            // Code 35 is the failure code passed with the claim request.
                            // pendingP2PAmount is left unchanged and registration still goes on to
                            // load post-login data.
                            case 35:
                                Logging.log("Claim pending P2P transfer failed!");
                                ei.G("API call failed", new IllegalStateException("ERROR_CLAIM_PENDING_P2P_TRANSFER_FAILED"));
                                showPostLoginDataFragment(GARegistrationWelcomeActivity.this);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutWithType(R.layout.activity_ga_registration_welcome, 4);

        userDataManager.addListener(this);
        registrationDataManager.addListener(this);

        // timeoutListener is a field initializer further down, and field initializers run during
        // construction, so it is already non-null when onCreate runs.
        countDownListener = timeoutListener;

        TextView msg = findViewById(R.id.txt_msg);
        // The address is HTML-encoded because it is put into a string that goes through
        // Html.fromHtml, and without encoding a character such as < or & would be read as markup.
        // It is used only in the else branch.
        String email = TextUtils.htmlEncode(userDataManager.primaryEmail);

        // The first-step path shows two messages and makes the second view visible. Otherwise one
        // message is shown with the user's email.
        if (registrationDataManager.isFirstStep)
        {
            msg.setText(Html.fromHtml(getString(R.string.registration_online_welcome_msg1)));

            String msg2Text = getString(R.string.registration_online_welcome_msg2);
            TextView msg2 = findViewById(R.id.txt_msg2);
            msg2.setVisibility(View.VISIBLE);
            msg2.setText(Html.fromHtml(msg2Text));
        }
        else
        {
            msg.setText(Html.fromHtml(getString(R.string.registration_welcome_msg, email)));
        }

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showProgressDialog(R.string.dialog_loading_msg);

                // Any nonzero pending amount starts a claim. The progress dialog shown above stays
                // up until the post-login fragment's callback dismisses it.
                if (userDataManager.pendingP2PAmount != 0)
                {
                    registrationDataManager.request(GARegistrationWelcomeActivity.this,
                            new ClaimAllPendingP2PTransferPacket(registrationDataManager.sessionManager),
                            34, 35);
                }
                else
                {
                    showPostLoginDataFragment(GARegistrationWelcomeActivity.this);
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        userDataManager.listeners.remove(this);
        registrationDataManager.listeners.remove(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ei.H("registration.state.welcomePresented", null);
    }

    @Override
    public void onBackPressed()
    {
        // disable back
    }

    @Override
    public boolean requiresSession()
    {
        return false;
    }

    /**
     * Static and given the activity explicitly, so the anonymous listeners above can call it. On
     * error it only dismisses the dialog, which leaves the user on this screen to tap start again.
     */
    public static void showPostLoginDataFragment(final GARegistrationWelcomeActivity activity)
    {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        GetPostLoginDataFragment fragment = new GetPostLoginDataFragment();
        fragment.loginErrorStringRes = 110001;
        fragment.postLoginErrorStringRes = 121100;
        fragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback(){
            @Override
            public void onError(int reasonCode)
            {
                activity.dismissProgressDialog();
            }

            @Override
            public void onSuccess()
            {
                activity.dismissProgressDialog();
                UserState userState = CoreServices.getUserState();
                userState.countLoginAd();
                userState.countLoginUberPrompt();
                // When Membership.Initial is offered the user goes to the pay-what-you-want
                // settings screen instead of leaving registration.
                if (activity.userDataManager.isFeatureOffered("Membership.Initial"))
                {
                    activity.dismissProgressDialog();
                    Intent intent = new Intent(activity, SettingsPWYWActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears the activities above the settings screen if
                    // it is already in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                else
                {
                    activity.dismissProgressDialog();
                    // The just-completed flag is set before the root screen is relaunched and
                    // registration is exited.
                    CoreServices.getUserState().setJustCompletedRegistration(true);
                    RootActivity.relaunchRoot(activity, null);
                    activity.exitRegistration(null, false);
                }
            }
        };
        ft.add(fragment, "get_post_login_data_fragment");
        // commitAllowingStateLoss lets the add go through even after the activity's state was
        // saved, for example when the claim event arrives in the background. In that case the
        // fragment may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * onTick does nothing. On finish, exitRegistration gets registrationDataManager, while the
     * success path passes null.
     */
    public final OnCountDownListener timeoutListener = new OnCountDownListener()
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            RootActivity.relaunchRoot(GARegistrationWelcomeActivity.this, null);
            exitRegistration(registrationDataManager, false);
        }
    };
}
