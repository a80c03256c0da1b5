/*
 * Shows the welcome screen after registration and, when the user taps start, claims pending P2P
 * transfers if any are recorded, then fetches the full summary and the user profile. The activity
 * listens to the user and registration data managers from onCreate until onDestroy, and
 * onServiceResult moves every callback onto the UI thread before dispatching on service ID and
 * result code. pendingRequests counts the two fetches; once onRequestCompleted brings it to zero,
 * the user goes to SettingsPWYWActivity or to a restarted RootActivity. A timeout listener also
 * restarts the root activity and ends registration.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.settings.SettingsPWYWActivity;
import com.zenlero.data.gdc.ClaimAllPendingP2PTransferResponse;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.enums.SummaryType;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

public class GARegistrationWelcomeActivity extends RegistrationBaseActivity implements ILptServiceListener {

    private TextView messageView;

    /**
     * Both managers come from CoreServices when the activity instance is created, so onCreate and
     * the callbacks act on the same shared objects.
     */
    RegistrationDataManager registrationDataManager = CoreServices.mainDataManager.registrationDataManager;
    UserDataManager userDataManager = CoreServices.mainDataManager.userDataManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Set layout and look */
        setupLayout(LayoutIds.activity_ga_registration_welcome, AbstractTitleBar.HeaderType.REGISTRATION);
        // Registering here lets onServiceResult receive results from both managers; onDestroy
        // removes both registrations.
        userDataManager.addListener(this);
        registrationDataManager.addListener(this);

        /* Set countDownListener for the session time out */
        countDownListener = timeoutListener;

        /* Find views */
        messageView = (TextView) findViewById(IdRes.txt_msg);

        /* Set email address */
        String emailAddress = userDataManager.primaryEmail;
        // The email is HTML-encoded because the message is later parsed with Html.fromHtml.
        emailAddress = TextUtils.htmlEncode(emailAddress);

        /* Get text for view */
        String message;
        // Online registration shows two fixed messages and reveals the second text view; otherwise
        // one message is formatted with the encoded email.
        if (registrationDataManager.isOnlineRegistration) {
            message = getString(StringRes.registration_online_welcome_msg1);
            messageView.setText(Html.fromHtml(message));
            String message2 = getString(StringRes.registration_online_welcome_msg2);
            TextView message2View = (TextView) findViewById(IdRes.txt_msg2);
            message2View.setVisibility(View.VISIBLE);
            message2View.setText(Html.fromHtml(message2));
        } else {
            message = getString(StringRes.registration_welcome_msg, emailAddress);
            messageView.setText(Html.fromHtml(message));
        }

        /* Find buttons */
        findViewById(IdRes.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pending P2P amount the claim step is skipped; otherwise the claim result
                // arrives in onServiceResult and starts the same two fetches there.
                if (userDataManager.pendingP2PTotalPennies == 0) {
                    // The counter is reset, then raised once per request before that request is
                    // sent, so it reads 2 when both fetches are in flight.
                    pendingRequests = 0;
                    pendingRequests++;
                    userDataManager.fetchSummary(GARegistrationWelcomeActivity.this, null, SummaryType.Full);
                    pendingRequests++;
                    userDataManager.fetchUserProfile(GARegistrationWelcomeActivity.this);
                } else {
                    registrationDataManager.claimPendingP2PTransfers(GARegistrationWelcomeActivity.this);
                }
            }
        });
    }

    @Override public void onStart() {
        super.onStart();
        /* Track session start */
        FlurryManager.startSession(this);
        FlurryManager.logEvent("Registration (Welcome): Started");
    }

    @Override public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        /* Remove observer */
        userDataManager.removeListener(this);
        registrationDataManager.removeListener(this);
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override public void onBackPressed() {
        /* At this point we cannot go back, user has to press start button at all times */
    }

    /**
     * Returns true if API calls done on this page needs user session.
     */
    @Override public final boolean requiresSession() {
        return false;
    }

    @Override public final void onServiceResult(final int serviceId, final int resultCode, final Object data) {
        // Results are handled on the UI thread because the branches hide dialogs, show errors and
        // start activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (serviceId) {
                    case 10:
                        switch (resultCode) {
                            // Results 0 and 48 each count one finished fetch; results 1 and 49
                            // show an error, clear user data and the session, and close the
                            // screen.
                            case 0:
                                onRequestCompleted();
                                break;
                            case 1:
                                hideProgressDialog();
                                LptNetworkErrorMessage.showGetSummaryError(GARegistrationWelcomeActivity.this, (GdcResponse) data);
                                userDataManager.clearUserData(GARegistrationWelcomeActivity.this);
                                SessionManager.getInstance().clearSession();
                                finish();
                                break;

                            case 48:
                                onRequestCompleted();
                                break;
                            case 49:
                                hideProgressDialog();
                                LptNetworkErrorMessage.showLoginError(GARegistrationWelcomeActivity.this, (GdcResponse) data);
                                userDataManager.clearUserData(GARegistrationWelcomeActivity.this);
                                SessionManager.getInstance().clearSession();
                                finish();
                                break;
                        }
                        break;
                    case 11:
                        switch (resultCode) {
                            case 34:
                                // The claimed total is subtracted from the pending amount; for
                                // example, 500 pending minus 300 claimed leaves 200, which logs a
                                // warning, while 700 claimed would go to -200 and is clamped to 0.
                                ClaimAllPendingP2PTransferResponse claimpwdP2PTransferResponse = (ClaimAllPendingP2PTransferResponse) data;
                                int claimedAmount = claimpwdP2PTransferResponse.ClaimedTotalAmount.toPennies();
                                new StringBuilder("pending P2P total amount (pennies) is ").append(userDataManager.pendingP2PTotalPennies);
                                userDataManager.pendingP2PTotalPennies -= claimedAmount;
                                if (userDataManager.pendingP2PTotalPennies < 0) {
                                    userDataManager.pendingP2PTotalPennies = 0;
                                }
                                if (userDataManager.pendingP2PTotalPennies > 0) {
                                    FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_CLAIM_PENDING_P2P_TRANSFER_FAILED, "P2P not all claimed");
                                }
                                /* Proceed with user onboarding flow */
                            case 35:
                                // Result 34 falls through into this block, so a claim result of
                                // either 34 or 35 goes on to fetch the summary and profile; only
                                // 35 logs the failure.
                                if (resultCode == 35) {
                                    Logging.log("Claim pending P2P transfer failed!");
                                    FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_CLAIM_PENDING_P2P_TRANSFER_FAILED, "API call failed");
                                }

                                pendingRequests = 0;
                                pendingRequests++;
                                userDataManager.fetchSummary(GARegistrationWelcomeActivity.this, null, SummaryType.Full);
                                pendingRequests++;
                                userDataManager.fetchUserProfile(GARegistrationWelcomeActivity.this);
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Counts fetches not yet reported; changed from the click handler and the UI-thread callback,
     * and decremented in onRequestCompleted.
     */
    private int pendingRequests;

    /**
     * Decrements the counter and acts only when it reaches zero or below; for example, with 2
     * pending, the first result leaves 1 and does nothing, and the second leaves 0 and moves on.
     */
    synchronized private void onRequestCompleted() {
        pendingRequests--;
        if (pendingRequests <= 0) {
            // When the feature check passes, only the settings screen is opened; this activity is
            // not finished.
            if (userDataManager.isFeatureAllowed("Membership.Initial", false))
            {
                hideProgressDialog();
                Intent intent = new Intent(GARegistrationWelcomeActivity.this, SettingsPWYWActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else {
                hideProgressDialog();
                // The flag is set before the root activity restarts, then registration is finished
                // without passing the registration data manager.
                CoreServices.mainDataManager.userState.setJustCompletedRegistration(true);
                RootActivity.restart(GARegistrationWelcomeActivity.this);
                finishRegistration(null, false);
            }
        }
    }

    /**
     * Only the finish callback acts: it restarts the root activity and finishes registration with
     * the registration data manager, unlike the normal path.
     */
    private OnCountDownListener timeoutListener = new OnCountDownListener() {

        @Override public void onCountDownTick(long millisUntilFinished) {
            /* Do nothing */
        }

        @Override public void onCountDownFinished() {
            RootActivity.restart(GARegistrationWelcomeActivity.this);
            finishRegistration(registrationDataManager, false);
        }
    };


}
