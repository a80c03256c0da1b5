/*
 * Asks for four digits, sends them with the session in an SSNValidationPacket, and opens the
 * security-question screen in recovery mode when the check succeeds. The title bar's right button
 * triggers submitListener, which rejects any entry that is not exactly four characters with dialog
 * 2002 before any request is made. Results arrive in onServiceEvent as request type 30 for success
 * or 31 for failure. Failures count attempts, may show an inline remaining-tries or lock-out
 * message, and always show a toast. The activity listens to the user data manager from onCreate
 * until onDestroy.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.registration.RegistrationSecurityQuestionActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SSNValidationPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * The Activity that checks the last four digits of the SSN before the security questions are recovered
 */
public class LoginSSNVerificationActivity extends BaseActivity {
    public EditText ssnInput;
    public ZenleRoTextInput ssnField;
    public TextView errorText;
    public UserDataManager userDataManager33;
    /**
     * Counts failures seen by this instance only; it starts again at zero whenever the activity is
     * created anew.
     */
    public int failedAttempts = 0;

    /**
     * Method is used to initialize the view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_reset_security_question);
        getContentFrame().setBackgroundResource(0);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        userDataManager33 = CoreServices.getUserDataManager();
        userDataManager33.addListener(this);

        titleBar.setTitleAndRightTextOptions(R.string.registration_security_question_title, R.string.reset, false, false);
        // submitListener is a field initialized at construction, so it already exists when it is
        // attached here.
        titleBar.setRightButtonClickListener(submitListener);

        ssnField = (ZenleRoTextInput) findViewById(R.id.edt_4digit_ssn);
        ssnField.hideLabel();

        ssnInput = (EditText) ssnField.findViewById(R.id.text_input);
        ssnInput.setHint(getString(R.string.login_last_four_digits));
        ssnInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is numeric and limited to four characters; the submit check still tests the length
        // because fewer may be typed.
        ssnInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

        errorText = (TextView) findViewById(R.id.ssn_txt_error);
        // The error line stays hidden until a failure carrying code 30116046 arrives.
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate so no further events reach the destroyed
        // screen.
        userDataManager33.listeners.remove(this);
    }

    public final View.OnClickListener submitListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            String content = ssnInput.getText().toString();
            // Only the length is checked; an empty field also fails and shows dialog 2002 without
            // any request.
            if (content.length() != 4) {
                showAlertDialog(2002);
            } else {
                showProgressDialog(R.string.dialog_loading_msg);
                // The result comes back through onServiceEvent with request type 30 for success
                // and 31 for failure.
                userDataManager33.request(LoginSSNVerificationActivity.this, new SSNValidationPacket(userDataManager33.session, content), 30, 31);
            }
        }
    };

    @Override
    public void onServiceEvent(final int serviceType, final int requestType, final Object eventData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service type 10 is handled.
                if (serviceType == 10) {
                    if (requestType == 30) {
                        dismissProgressDialog();
                        Intent intent = new Intent(LoginSSNVerificationActivity.this, RegistrationSecurityQuestionActivity.class);
                        intent.putExtra("recover_security_quesion", true);
                        // CLEAR_TOP removes any activities above an existing instance of the
                        // target, and this screen finishes itself after starting it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    if (requestType == 31) {
                        // Counted for every failure, whatever its error code, so earlier failures
                        // with other codes lower the tries shown later.
                        failedAttempts++;

                        if (GdcResponse.findErrorCode((GdcResponse)eventData, 30116046)) {
                            // With three tries allowed, the inline text shows 3 - failedAttempts:
                            // 2 after the first failure, 1 after the second, and the lock-out text
                            // from the third onward.
                            if (failedAttempts >= 3) {
                                errorText.setText(R.string.login_lock_out_error_msg);
                                errorText.setVisibility(View.VISIBLE);
                            } else {
                                errorText.setText(getString(R.string.login_ssn_validate_error_msg, 3 - failedAttempts));
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }

                        dismissProgressDialog();
                        GdcResponse response = (GdcResponse) eventData;
                        String message;
                        // A null response gets the generic text and logs a fixed code. Otherwise
                        // the first of 30116068, 30116046 and 30116047 found in the response picks
                        // the message, with a default text when none is present.
                        if (GdcResponse.isNullResponse(response)) {
                            message = LoginSSNVerificationActivity.this.getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logErrorCode(120300);
                        } else {
                            message = GdcResponse.findErrorCode(response, 30116068)
                                    ? LoginSSNVerificationActivity.this.getString(R.string.ssn_validation_30116068)
                                    : GdcResponse.findErrorCode(response, 30116046)
                                    ? LoginSSNVerificationActivity.this.getString(R.string.ssn_validation_30116046)
                                    : GdcResponse.findErrorCode(response, 30116047)
                                    ? LoginSSNVerificationActivity.this.getString(R.string.ssn_validation_30116047)
                                    : LoginSSNVerificationActivity.this.getString(R.string.ssn_validation_00000000);
                        }
                        // The toast is shown on every failure, in addition to any inline error
                        // text.
                        LptNetworkErrorMessage.showErrorToast(
                                LoginSSNVerificationActivity.this,
                                response,
                                message
                        );
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog buildDialog(int error) {
        // Builds a dialog for any id; only 2002 sets a specific message, while other ids keep the
        // blank string.
        HoloDialog retval = null;
        int cause = R.string.blank;
        switch (error) {
            case 2002:
                cause = R.string.dialog_ssn_last_four_invalid;
                break;
            default:
                break;
        }

        retval = new HoloDialog(this);
        retval.setMessageRes(cause);
        retval.setCancelable(false);
        retval.setIconResource(R.drawable.ic_alert_security);
        retval.setPositiveButton(R.string.ok, LptUtil.createDialogButtonListener(retval));

        return retval;
    }
}
