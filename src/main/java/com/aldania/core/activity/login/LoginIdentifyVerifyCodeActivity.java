/*
 * Runs the one-time-code step of sign-in. onCreate reads the verify type, target and flags from
 * the intent, shows the target (masked for email) and asks the gateway to send a code. When the
 * MFAInputLayout reports a complete entry, the code is verified: through a packet request when
 * hasLogin is set, or through verifyPhoneEmailCode otherwise. Results come back through
 * onServiceEvent on the UI thread, where send results may show a resend confirmation or an alert.
 * A verified code either continues the login or, for the changePhone type, closes the screen after
 * optional profile and summary refreshes.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.MFAInputLayout;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.auth.SendMFALoginCodePacket;
import com.aldania.core.network.gateway.auth.SendPhoneEmailVerificationCodePacket;
import com.aldania.core.network.gateway.auth.VerifyMFALoginCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.util.HashMap;

/**
 * The Activity work for login to input verify code
 */
public class LoginIdentifyVerifyCodeActivity extends BaseActivity {
    /** Request type */
    public String verifyType = "";
    /**
     * Filled from intent extras in onCreate, so either may be null when its extra is absent;
     * getVerifyTarget picks between them.
     */
    public String mobileNumber = "";
    public String email = "";

    /**
     * Set by sendCode and read when a send succeeds, so that only a resend, not the first
     * automatic send, shows a confirmation dialog.
     */
    public Boolean isResend;
    /**
     * Starts from the user state in the constructor, but onCreate replaces it with the intent
     * extra (default false) before it is passed to loginAndLoadPostLoginData.
     */
    public boolean quickBalance;
    public boolean updateSummary;
    /**
     * When true, the back button continues the login instead of just closing the screen.
     */
    public boolean trustedDevice = false;
    /**
     * Chooses between the MFA login packets and the phone/email verification calls, for both
     * sending and verifying; onCreate defaults it to true.
     */
    public boolean hasLogin;
    /**
     * Read once at construction and passed on to loginAndLoadPostLoginData; code verification
     * without login reads the user state again at verify time instead.
     */
    public boolean rememberDevice;

    /**
     * Number of refresh completions still awaited after a changePhone verification; each matching
     * type-10 event lowers it, and the screen closes once it reaches zero or below.
     */
    public int pendingRequests;

    public MFAInputLayout mfaInputLayout;

    public ScrollView scrollView;
    public LinearLayout smsCodeLayout;
    public TextView smsCodeText;

    public final GatewayAPIManager gatewayApiManager;
    /**
     * Used for the consumer profile key, the listener registration and the profile and summary
     * refreshes.
     */
    public UserDataManager userDataManager32;
    public final UserState userState;

    /*
     * The class constructor
     */
    public LoginIdentifyVerifyCodeActivity() {
        // These fields are filled from the shared CoreServices state before onCreate runs.
        quickBalance = CoreServices.getUserState().getQuickBalance();
        gatewayApiManager = GatewayAPIManager.getInstance();
        userDataManager32 = CoreServices.getUserDataManager();
        userState = CoreServices.getUserState();
        rememberDevice = CoreServices.getUserState().getRememberDevice();
    }

    /*
     * Method is called when this activity is about to be destroyed
     */
    @Override
    public void onDestroy() {
        // Hides the keyboard, then removes both listener registrations made in onCreate before the
        // base teardown, so no further service events reach this screen.
        hideKeyboard();
        gatewayApiManager.listeners.remove(this);
        userDataManager32.listeners.remove(this);
        super.onDestroy();
    } //protected void onDestroy()

    public final void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet; then there is no
        // window token and nothing to hide.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final String getVerifyTarget(){
        // Any type other than exactly "Email", including "changePhone" or null, targets the mobile
        // number.
        return "Email".equals(verifyType) ? email : mobileNumber;
    }

    /*
     * Requests a verification code for the phone number or the e-mail address
     */
    public final void sendCode(boolean isResend) {
        // Stored on the instance because the outcome arrives later in onServiceEvent, which must
        // know whether this was a resend.
        this.isResend = isResend;
        showProgressDialog(R.string.dialog_sending_msg);
        // On the login path the code is requested for the consumer profile; onServiceEvent treats
        // 202/203 as send success and failure for this path, and 102/103 for the other path.
        if (hasLogin) {
            gatewayApiManager.request(this, new SendMFALoginCodePacket(getVerifyTarget(), userDataManager32.consumerProfileKey, 1), 202, 203);
        } else {
            // The channel is "Email" only for that exact type; every other type asks for a phone
            // code.
            gatewayApiManager.request(this, new SendPhoneEmailVerificationCodePacket("Email".equals(verifyType) ? "Email" : "Phone", getVerifyTarget()), 102, 103);
        }
    }

    /*
     * Method to process Events from Server
     *
     * @param eventType
     *
     * @param requestType
     *
     * @param eventData
     */
    @Override
    public void onServiceEvent(final int eventType, final int requestType,
            final Object eventData) {
        // Base handling runs first; the rest is posted to the UI thread because it dismisses
        // dialogs, shows alerts and may finish the activity.
        super.onServiceEvent(eventType, requestType, eventData);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case 201: {
                        // The progress dialog is dismissed for every request type under this event
                        // type, including types not listed below.
                        dismissProgressDialog();
                        switch (requestType) {
                            case 102:
                            case 202: {
                                ei.H("loginV2.state.sendCodeSucceeded", null);
                                // The first send from onCreate passes false, so only a
                                // user-triggered resend shows a confirmation; its message depends
                                // on whether the target was an email or a phone.
                                if (isResend && "Email".equals(verifyType)) {
                                    HoloDialog.createSuccessWithMessageRes(LoginIdentifyVerifyCodeActivity.this, R.string.mfa_resend_email_success);
                                } else if (isResend) {
                                    HoloDialog.createSuccessWithMessageRes(LoginIdentifyVerifyCodeActivity.this, R.string.mfa_resend_phone_success);
                                }
                                break;
                            }
                            case 104:
                            case 204: {
                                ei.H("loginV2.state.verifyCodeSucceeded", null);
                                // The changePhone type does not log in: it returns RESULT_OK to
                                // the caller, first refreshing profile and summary when
                                // updateSummary is set.
                                if ("changePhone".equals(verifyType)) {
                                    if (updateSummary) {
                                        showProgressDialog(R.string.dialog_validating_msg);
                                        // Matches the two refresh calls made right after, so the
                                        // close in the type-10 branch waits for both: 2 falls to 1
                                        // on the first completion and to 0 on the second, which
                                        // finishes the screen.
                                        pendingRequests = 2;
                                        userDataManager32.markSummaryStale();
                                        userDataManager32.fetchUserProfile(LoginIdentifyVerifyCodeActivity.this);
                                        userDataManager32.refreshSummary(LoginIdentifyVerifyCodeActivity.this, userDataManager32.getPrepaidAccountId(), SummaryType.Partial);
                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    // Every other verified type goes on to complete the login and
                                    // load post-login data, using the current quickBalance and
                                    // rememberDevice.
                                    gatewayApiManager.loginAndLoadPostLoginData(LoginIdentifyVerifyCodeActivity.this, quickBalance, rememberDevice);
                                }
                                break;
                            }
                            case 103:
                            case 203: {
                                // The entry is cleared before the alert, so the user types a fresh
                                // code after any send failure.
                                mfaInputLayout.clearInput();
                                // Error codes are checked in order: 10009 leads to dialog 2011
                                // (send-limit message), 10010 to 2017 (velocity message), and
                                // anything else to the generic 2012.
                                if (GdcResponse.findErrorCode((GdcGatewayResponse)eventData, 10009)) {
                                    showAlertDialog(2011);
                                } else if (GdcResponse.findErrorCode((GdcGatewayResponse)eventData, 10010)) {
                                    showAlertDialog(2017);
                                } else {
                                    showAlertDialog(2012);
                                }

                                HashMap<String, String> props = new HashMap<>();
                                // Logs the send failure under the server error code key, with a
                                // new empty property map.
                                ErrorEventLogger.logErrorEvent((GdcResponse)eventData, props, "context.prop.server_errorcode", "loginV2.state.sendCodeFailed", props);
                                break;
                            }
                            case 105:
                            case 205: {
                                HashMap<String, String> props = new HashMap<>();
                                // Verification failures are logged before the alert is chosen, the
                                // reverse order of the send-failure branch.
                                ErrorEventLogger.logErrorEvent((GdcResponse)eventData, props, "context.prop.server_errorcode", "loginV2.state.verifyCodeFailed", props);

                                // The first matching code wins: 10033 gives dialog 2013 (invalid
                                // code), 10034 gives 2014 (too many attempts), 10032 gives 2015
                                // (expired) and 41506 gives 3602 (mismatch); a response with none
                                // of these gets 2012. Here the input is cleared only when the
                                // alert's OK is pressed.
                                if (GdcResponse.findErrorCode((GdcGatewayResponse)eventData, 10033)) {
                                    showAlertDialog(2013);
                                } else if (GdcResponse.findErrorCode((GdcGatewayResponse)eventData, 10034)) {
                                    showAlertDialog(2014);
                                } else if (GdcResponse.findErrorCode((GdcGatewayResponse)eventData, 10032)) {
                                    showAlertDialog(2015);
                                } else if (GdcResponse.findErrorCode((GdcGatewayResponse)eventData, 41506)) {
                                    showAlertDialog(3602);
                                }  else {
                                    showAlertDialog(2012);
                                }
                                break;
                            }
                        }
                        break;
                    }

                    case 10:
                        // Type-10 events are handled for four request types only: 0 and 48 count
                        // down pendingRequests, while 1 and 49 end the wait with a blocking error.
                        if (requestType == 0 || requestType == 48) {
                            // The decrement and the check happen under the activity's lock. If
                            // pendingRequests was never set above zero, the first such event takes
                            // it to -1 and still finishes the screen.
                            synchronized (LoginIdentifyVerifyCodeActivity.this) {
                                if (--pendingRequests <= 0) {
                                    dismissProgressDialog();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        } else if (requestType == 1) {
                            dismissProgressDialog();
                            // Each branch passes its own fixed code to showBlockingIssueError
                            // along with the response.
                            LptNetworkErrorMessage.showBlockingIssueError(LoginIdentifyVerifyCodeActivity.this, (GdcResponse) eventData, 110006);
                        } else if (requestType == 49) {
                            dismissProgressDialog();
                            LptNetworkErrorMessage.showBlockingIssueError(LoginIdentifyVerifyCodeActivity.this, (GdcResponse) eventData, 121103);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On a trusted device, back continues the login rather than abandoning it; otherwise the
        // screen closes without setting a result.
        if (trustedDevice) {
            gatewayApiManager.loginAndLoadPostLoginData(this, quickBalance, rememberDevice);
        } else {
            finish();
        }
    }
    /*
     * Method is used to initialize the view
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_identify_verify_code);
        // Listeners are registered before the sendCode call at the end of this method, so the send
        // response can reach onServiceEvent.
        gatewayApiManager.addListener(this);
        userDataManager32.addListener(this);

        ei.H("loginV2.state.mfaPageShown", null);
        // Intent extras override the constructor values. Missing booleans default to hasLogin true
        // and the others false, and a missing verify type leaves verifyType null, which every
        // check treats as a phone target.
        verifyType = getIntent().getStringExtra("intent_extra_login_verify_type");
        hasLogin = getIntent().getBooleanExtra("intent_extra_login_has_login", true);
        trustedDevice = getIntent().getBooleanExtra("intent_extra_login_trusted_device", false);
        quickBalance = getIntent().getBooleanExtra("enable_quick_balance", false);
        updateSummary = getIntent().getBooleanExtra("intent_extra_login_update_summary", false);
        if ("Email".equals(verifyType)) {
            titleBar.setDoneHeader(getString(R.string.login_identify_verify_email_title), false, false);
        } else {
            titleBar.setDoneHeader(getString(R.string.login_identify_verify_phone_title), false, false);
        }

        // Either extra may be missing, which leaves the field null.
        mobileNumber = getIntent().getStringExtra("intent_extra_login_mobile_number");
        email = getIntent().getStringExtra("intent_extra_login_email");
        TextView txtVerifyType = (TextView) findViewById(R.id.text_verify_type);
        if ("Email".equals(verifyType)) {
            ((TextView)findViewById(R.id.mfa_title)).setText(R.string.login_identify_verify_code_email_title);
            // Mask the part of the address before the "@"
            String emailMask = email;
            // With a null or empty address, or one without "@", the email is shown unmasked.
            // Otherwise the local part keeps its first two characters and, for lengths of 3 and
            // up, its last one or two, with five stars between. For example a becomes a*****, ab
            // becomes ab*****, abc becomes ab*****c and abcdef becomes ab*****ef, each followed by
            // the unchanged "@" and domain.
            if (!LptUtil.isNullOrEmpty(email) && email.contains("@")) {
                String nameCharacter = email.substring(0, email.indexOf("@"));
                String mailState = email.substring(email.indexOf("@"));
                if (!LptUtil.isNullOrEmpty(nameCharacter)) {
                    if (nameCharacter.length() == 1 || nameCharacter.length() == 2) {
                        nameCharacter = nameCharacter + "*****" + mailState;
                    } else if (nameCharacter.length() == 3) {
                        nameCharacter = nameCharacter.substring(0, 2) + "*****" + nameCharacter.substring(nameCharacter.length() - 1) + mailState;
                    } else {
                        nameCharacter = nameCharacter.substring(0, 2) + "*****" + nameCharacter.substring(nameCharacter.length() - 2) + mailState;
                    }

                    emailMask = nameCharacter;
                } else {
                    // An address that starts with "@" has an empty local part and shows an empty
                    // target.
                    emailMask = "";
                }
            }

            txtVerifyType.setText(getString(R.string.login_identify_verify_code_subtitle, emailMask));
        } else {
            ((TextView)findViewById(R.id.mfa_title)).setText(R.string.login_identify_verify_code_phone_title);
            // Phone numbers are shown through formatPhoneNumber, without masking.
            txtVerifyType.setText(getString(R.string.login_identify_verify_code_subtitle, LptUtil.formatPhoneNumber(mobileNumber)));
        }

        mfaInputLayout = (MFAInputLayout) findViewById(R.id.input_filed_mfa);
        mfaInputLayout.setInputFinishListener(new MFAInputLayout.OnInputFinishListener() {
            @Override
            public void onInputComplete(final String inputText) {
                // The keyboard is hidden at once; the verification request is posted 500 ms later
                // through a Handler.
                hideKeyboard();
                // Verify the code after the keyboard has been hidden
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Here we need to verify user input
                        showProgressDialog(R.string.dialog_validating_msg);

                        // The login path sends a VerifyMFALoginCodePacket answered as 204/205. The
                        // other path calls verifyPhoneEmailCode with the channel, code, target and
                        // the user state's current remember-device flag.
                        if (hasLogin) {
                            gatewayApiManager.request(LoginIdentifyVerifyCodeActivity.this, new VerifyMFALoginCodePacket(inputText, userDataManager32.consumerProfileKey, 1), 204, 205);
                        } else {
                            gatewayApiManager.verifyPhoneEmailCode(LoginIdentifyVerifyCodeActivity.this, "Email".equals(verifyType) ? "Email" : "Phone", inputText, getVerifyTarget(), userState.getRememberDevice());
                        }
                    }
                }, 500L);
            }

            @Override
            public void onInputAction(EditText filed) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                // The soft keyboard is shown for the field only when the window already has a
                // decor view.
                if (null != LoginIdentifyVerifyCodeActivity.this.getWindow().peekDecorView()) {
                    imm.showSoftInput(filed, 0);
                }
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_mfa_phone);
        // Runs on every global layout pass and is never removed, so the scroll view is pushed to
        // its bottom after each layout.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        smsCodeText = (TextView) findViewById(R.id.text_mfa_sms_code);
        smsCodeLayout = (LinearLayout) findViewById(R.id.linear_mfa_sms_code);
        smsCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping hides the code row and copies its text into the code field.
                smsCodeLayout.setVisibility(View.GONE);
                mfaInputLayout.setInputContent(smsCodeText.getText().toString()); // Fill the code shown in the text view into the input field
            }
        });

        // The first code is sent automatically as a non-resend, so its success shows no
        // confirmation dialog.
        sendCode(false);
    } // protected void onCreate(Bundle savedInstanceState)

    public void onSendMFACodeClick(View v) {
        ei.H("loginV2.action.resendButtonTap", null);
        // A resend uses the same path as the first send but passes true, which makes a successful
        // send show a confirmation.
        sendCode(true);
    }

    @Override
    public Dialog buildDialog(int error) {
        // Starts as null and stays null for any id not listed below, so unknown ids produce no
        // dialog.
        Dialog retval = null;
        int cause = R.string.blank;

        final HoloDialog  builder = new HoloDialog(this);
        builder.setCancelable(false);
        // OK on every dialog built here clears the code entry before dismissing, so each alert
        // leaves an empty input.
        builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfaInputLayout.clearInput();
                builder.dismiss();
            }
        });
        // Each listed id changes only the message resource; all of them share the alert icon, the
        // OK behaviour and non-cancelable setting.
        switch (error) {
            case 2012: {
                cause = R.string.generic_optional_error;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            case 2011: {
                cause = R.string.mfa_send_exceeds_limits;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            case 2017: {
                cause = R.string.mfa_send_exceeds_velocity;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            case 2013: {
                cause = R.string.mfa_receive_code_invalid;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            case 2015: {
                cause = R.string.mfa_receive_code_expire;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            case 2014: {
                cause = R.string.mfa_receive_exceed_max_attempt;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            case 3602: {
                cause = R.string.mfa_receive_code_not_match;
                builder.setIconResource(R.drawable.ic_alert);
                builder.setMessageRes(cause);
                retval = builder;
                break;
            }

            default:
                break;
        }

        return retval;
    }
}
