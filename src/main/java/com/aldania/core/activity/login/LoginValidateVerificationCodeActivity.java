/*
 * Lets a user enter the six-digit login verification code, sends it to the gateway and reacts to
 * the result. onCreate sets up the input filters, watchers and listeners, then registers the
 * activity with both managers. onSubmitCode checks the length, shows a progress dialog and calls
 * verifyPhoneEmailCode, and the outcome comes back through onServiceEvent. A success adds a
 * headless GetPostLoginDataFragment whose PostLoginFinishCallback completes the login and routes
 * onward, while a failure maps the server error code to one of four alert dialogs built by
 * buildDialog. The remember-device switch writes straight into the shared UserState, which is read
 * again at submit time and after login.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import analytics.ErrorEventLogger;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptSwitch;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginValidateVerificationCodeActivity extends BaseActivity {

    /**
     * Kept as a field so onServiceEvent can disable it after an expired-code error.
     */
    public LptButton sendButton;
    public ZenleRoTextInput codeInput;
    public ToolTipLayout tooltipLayout;
    public final UserDataManager userDataManager;
    public final GatewayAPIManager gatewayApiManager;
    /**
     * Shared user state; the remember-device flag set by the switch is read by onSubmitCode and by
     * PostLoginFinishCallback.
     */
    public final UserState userState;
    public String verifyType;

    /**
     * The managers and user state are fetched here, before onCreate, so the final fields are ready
     * when onCreate registers listeners and when the nested listener classes read them.
     */
    public LoginValidateVerificationCodeActivity() {
        userDataManager = CoreServices.getUserDataManager();
        gatewayApiManager = GatewayAPIManager.getInstance();
        userState = CoreServices.getUserState();
    }

    /**
     * Runs after every edit of the code field. The earlier error mark and tooltip are cleared
     * before the empty check, so they are dropped even when the field has just become empty.
     */
    public class InputTextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            codeInput.setErrorState(false);
            tooltipLayout.hide();
            if (LptUtil.isEmptyText(s)) {
                return;
            }

            // Six is the cap set by the LengthFilter in onCreate, so this branch runs only when
            // the last allowed digit arrives; deleting back to five digits does nothing here.
            if (s.length() == 6) {
                // Hide the keyboard once the full code has been entered
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onServiceEvent(final int groupCode, final int eventCode, final Object results) {
        // The base class handles the event first; this override only adds handling for group 201.
        super.onServiceEvent(groupCode, eventCode, results);
        // Posting to the UI thread lets the dialog, fragment and view calls below run there,
        // whichever thread delivered the event.
        runOnUiThread(new Runnable() {
            public void run() {
                if (groupCode == 201) {
                    switch (eventCode) {
                        // Verification succeeded: the progress dialog stays up while a headless
                        // fragment fetches post-login data, and the PostLoginFinishCallback dismisses it.
                        case 104: {
                            ei.H("login.state.2FACodeVerifySucceeded", null);
                            // The fragment is added by tag with no container, and its two error
                            // string fields and finish callback are set before the transaction
                            // commits.
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            GetPostLoginDataFragment fragment = new GetPostLoginDataFragment();
                            fragment.loginErrorStringRes = 110009;
                            fragment.postLoginErrorStringRes = 121104;
                            fragment.finishCallback = new PostLoginFinishCallback(LoginValidateVerificationCodeActivity.this);
                            transaction.add(fragment, "get_post_login_data_fragment");
                            // commitAllowingStateLoss lets the commit go through even after the
                            // activity has saved its instance state, where a plain commit would
                            // throw.
                            transaction.commitAllowingStateLoss();
                            break;
                        }
                        case 105: {
                            // set the flurry error event
                            Map<String, String> flurryErrorParams = new HashMap<>();
                            ErrorEventLogger.logServerError(
                                    (GdcResponse) results,
                                    flurryErrorParams,
                                    "context.prop.server_errorcode",
                                    "login.state.2FACodeVerifyFailed",
                                    flurryErrorParams);

                            // Unlike the success path, a failure closes the progress dialog here
                            // because no fragment follows.
                            LoginValidateVerificationCodeActivity.this.dismissProgressDialog();
                            // The error codes are checked in a fixed order and the first match
                            // picks the dialog. A response carrying none of 10033, 10034 or 10032
                            // falls through to the generic error dialog.
                            GdcGatewayResponse gdcResponse = (GdcGatewayResponse) results;
                            if (GdcResponse.findErrorCode(gdcResponse, 10033)) {
                                LoginValidateVerificationCodeActivity.this.showAlertDialog(ID_DIALOG_INVALID_CODE);
                            } else if (GdcResponse.findErrorCode(gdcResponse, 10034)) {
                                LoginValidateVerificationCodeActivity.this.showAlertDialog(ID_DIALOG_MAX_ATTEMPTS);
                            } else if (GdcResponse.findErrorCode(gdcResponse, 10032)) {

                                LoginValidateVerificationCodeActivity.this.showAlertDialog(ID_DIALOG_EXPIRED_CODE);
                                // sendButton is disabled only on this branch, and nothing in this
                                // activity re-enables it.
                                sendButton.setEnabled(false);

                            } else {
                                LoginValidateVerificationCodeActivity.this.showAlertDialog(ID_DIALOG_DEFAULT_ERROR);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_validate_verification_code);

        sendButton = findViewById(R.id.btn_send_code);
        // The contact string is used only in the info text, while verifyType is kept for the
        // verification request in onSubmitCode.
        String verifyContact = getIntent().getStringExtra("intent_extra_login_verify_contact");
        verifyType = getIntent().getStringExtra("intent_extra_login_verify_type");
        titleBar.setDoneHeaderResOptions(R.string.login_validate_code_title, false, false);
        TextView txtInfo = findViewById(R.id.txt_verify_code_info);
        txtInfo.setText(getString(R.string.login_validate_code_info, verifyContact));
        tooltipLayout = findViewById(R.id.tooltip_layout);
        codeInput = findViewById(R.id.edit_enter_code);
        // The length filter and the digit filter together keep the field to at most six digits,
        // the length the watcher and onSubmitCode check for.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()});
        // setRawInputType asks for a numeric keyboard without changing how the entered text is
        // shown.
        codeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextWatcher(new InputTextWatcher());
        codeInput.setOnFocusChangeListener(new CodeFocusListener(this));
        // The editor action listener goes on the inner EditText, so the keyboard action key calls
        // onSubmitCode directly.
        codeInput.getEditText().setOnEditorActionListener(new CodeEditorActionListener(this));
        // The remember-me switch is only shown when the device is not remembered yet
        final RelativeLayout rlSwitch = findViewById(R.id.rl_remember_me_switch);

        // When the device is already remembered, the switch is hidden and the stored flag and user
        // ID are left as they are.
        if (userState.getRememberDevice()) {
            rlSwitch.setVisibility(View.GONE);
        } else {
            rlSwitch.setVisibility(View.VISIBLE);
            final LptSwitch rememberMeSwitch = findViewById(R.id.remember_me_switch);
            rememberMeSwitch.setOnCheckedChangeListener(new RememberDeviceCheckedListener(this));
            // Setting checked fires the RememberDeviceCheckedListener, so opening this screen turns remember-device
            // on and stores the user ID by default.
            rememberMeSwitch.setChecked(true);
        }

        // Registration comes last, after every view field the event handlers touch has been
        // assigned; onDestroy removes both registrations.
        gatewayApiManager.addListener(this);
        userDataManager.addListener(this);
    }


    @Override
    public void onDestroy() {
        // Both listener removals happen before super.onDestroy, so the managers drop this activity
        // from their lists before it is torn down.
        gatewayApiManager.listeners.remove(this);
        userDataManager.listeners.remove(this);
        super.onDestroy();
    }

    /**
     * Finishes this screen so the activity beneath it in the back stack resumes; no new code
     * request is made here.
     */
    public void onResendCode(View v) {
        this.finish();
    }

    /**
     * Input of the wrong length only marks the field and shows the error tooltip. For example,
     * "12345" trims to length 5 and is rejected, while "123456" is sent. The remember-device value
     * sent is whatever UserState holds at that moment, so toggling the switch before submitting
     * changes the request.
     */
    public void onSubmitCode(View v) {
        String codeInputString = codeInput.getText().toString();
        if (codeInputString.trim().length() != 6) {
            codeInput.setErrorState(true);
            tooltipLayout.showErrorTip(codeInput, R.string.login_validate_code_error);
        } else {
            // This progress dialog stays up until onServiceEvent dismisses it on failure, or until
            // PostLoginFinishCallback dismisses it after the post-login fetch.
            this.showProgressDialog(R.string.dialog_validating_msg);
            ei.H("login.action.2FACodeVerifyAttempted", null);
            gatewayApiManager.verifyPhoneEmailCode(this, verifyType, codeInputString, "", userState.getRememberDevice());
        }
    }

    /**
     * Dialog ids that onServiceEvent passes to showAlertDialog and that buildDialog resolves.
     */
    private static final int ID_DIALOG_INVALID_CODE = 2013;
    private static final int ID_DIALOG_MAX_ATTEMPTS = 2014;
    private static final int ID_DIALOG_EXPIRED_CODE = 2015;
    private static final int ID_DIALOG_DEFAULT_ERROR = 2012;

    @Override
    public Dialog buildDialog(int id) {
        int msgRes;
        // Every dialog here is non-cancelable, so the user has to press OK. The default OK button
        // only dismisses the dialog.
        final HoloDialog alert = new HoloDialog(this);
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        switch (id) {
            case ID_DIALOG_INVALID_CODE: {
                msgRes = R.string.login_2fa_code_not_match;
                break;
            }
            case ID_DIALOG_EXPIRED_CODE: {
                msgRes = R.string.login_2fa_code_expired_need_resend;
                break;
            }
            case ID_DIALOG_MAX_ATTEMPTS: {
                msgRes = R.string.login_2fa_code_max_attempts;
                // Replaces the plain OK button set above. After the attempt limit, OK sends the
                // user back to LoginUserActivity with a clear-top intent and finishes this screen.
                alert.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        startActivity(createClearTopIntent(LoginUserActivity.class));
                        finish();
                    }
                });
                break;
            }
            case ID_DIALOG_DEFAULT_ERROR: {
                msgRes = R.string.generic_optional_error;
                break;
            }
            default: {
                // An id this activity does not handle yields null, and no message is set.
                return null;
            }
        }

        alert.setMessageRes(msgRes);
        return alert;
    }

    /**
     * Re-shows the error tooltip when the code field regains focus while still marked as an error,
     * and hides any tooltip when focus leaves.
     */
    public static class CodeFocusListener implements View.OnFocusChangeListener {
        public final LoginValidateVerificationCodeActivity activity;

        public CodeFocusListener(LoginValidateVerificationCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (this.activity.codeInput.getErrorState()) {
                    this.activity.tooltipLayout.showErrorTip(this.activity.codeInput,
                            R.string.login_validate_code_error);
                }
            } else {
                this.activity.tooltipLayout.hide();
            }
        }
    }

    public static class CodeEditorActionListener implements TextView.OnEditorActionListener {
        public final LoginValidateVerificationCodeActivity activity;

        public CodeEditorActionListener(LoginValidateVerificationCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            this.activity.onSubmitCode(v);
            return true;
        }
    }

    /**
     * Keeps the stored user ID in step with the remember-device flag on every toggle, including
     * the one onCreate triggers.
     */
    public static class RememberDeviceCheckedListener implements CompoundButton.OnCheckedChangeListener {
        public final LoginValidateVerificationCodeActivity activity;

        public RememberDeviceCheckedListener(LoginValidateVerificationCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When checked, the current userDataManager.userId is stored; when unchecked, it is
            // replaced with an empty string.
            this.activity.userState.setRememberDevice(isChecked);
            if (isChecked)
                this.activity.userState.setUserID(this.activity.userDataManager.userId);
            else
                this.activity.userState.setUserID("");
        }
    }

    public static class PostLoginFinishCallback implements GetPostLoginDataFragment.onFinishCallback {
        public final LoginValidateVerificationCodeActivity activity;

        public PostLoginFinishCallback(LoginValidateVerificationCodeActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs once post-login data has loaded. It closes the progress dialog that has been open
         * since submit, updates UserState and routes onward from this activity.
         */
        @Override
        public void onSuccess() {
            ei.H("login.state.succeeded", null);
            this.activity.dismissProgressDialog();
            boolean quickBalance = this.activity.getIntent().getBooleanExtra("enable_quick_balance", false);
            // Quick balance is turned on only when both the intent extra and remember-device are
            // true. For example, the extra set to true with remember-device off stores false.
            this.activity.userState.setQuickBalance(quickBalance && this.activity.userState.getRememberDevice());
            this.activity.userState.setHasEverLoggedIn(true);
            CoreServices.instance.activityRoutingManager.
                    route(this.activity, null);
        }

        /**
         * On failure only the progress dialog is closed, leaving the user on this screen with the
         * entered code.
         */
        @Override
        public void onError(int overrideErrorCode) {
            this.activity.dismissProgressDialog();
        }
    }
}
