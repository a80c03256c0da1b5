/*
 * The login button checks the fields, saves the remember-me choice and asks UserDataManager to log
 * in while a progress dialog is up. The screen listens to UserDataManager from onCreate until
 * onDestroy and handles every event on the UI thread. Events 44 and 45 feed onLoginSucceeded and
 * onLoginFailed, which keep the LoginResponse in loginResponse for the dialogs and screens they
 * open. Events 40 and 41 fill the slide view's balance text. The identity check reports back
 * through onActivityResult, and the nested listener classes give dialogs and the slide view a way
 * back to this screen.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.AccessTokenLoginResponse;
import com.aldania.core.data.gdc.AccountBalanceResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ZenleRoSlideView;
import com.aldania.core.extension.dialog.LoginVerifyConfirmDialog;
import com.aldania.core.extension.dialog.LoginVerifyMobileDialogFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen: user ID, password and remember-me, with slide-for-balance for a remembered
 * user. The login result comes back from UserDataManager as event 44 (signed in) or 45 (refused or
 * more checks needed); 44 goes on to the post-login data and the dashboard, or first to the
 * verify-mobile dialog, and 45 to the security question, verification-code or password screens
 * the server asks for, or shows the login error under the fields.
 */
public class LoginUserActivity extends BaseActivity
{
    /**
     * Request code of the identity check, matched again in onActivityResult.
     */
    public static final int REQUEST_VERIFY_IDENTITY = 1;
    /**
     * buildDialog also switches on these two ids, and any other id builds nothing.
     */
    public static final int DIALOG_EMPTY_USER_ID = 1101;
    public static final int DIALOG_EMPTY_PASSWORD = 1102;

    public EditText userIdInput;
    public EditText passwordInput;
    public CompoundButton rememberMeSwitch;
    public TextView errorText;
    public ZenleRoSlideView slideView;
    public ImageView slideHintView;

    /**
     * Read when the activity object is built. It holds the remember-me flag and the saved user ID
     * that onCreate uses to fill the form.
     */
    public final UserState userSettings = CoreServices.getUserState();
    public AccountDataManager accountDataManager;
    /**
     * Set by both onLoginSucceeded and onLoginFailed; it is null when a failure carries no
     * LoginResponse. showVerifyMobileDialog and startVerifyIdentity read it.
     */
    public LoginResponse loginResponse;

    // slide-for-balance hint state, driven by ZenleRoSlideView through SlidePositionListener
    public boolean fadeInStarted = false;
    public float lastSlidePercentage = 0f;

    /**
     * Fades the slide hint from one opacity to another in ten steps, 30 ms apart.
     */
    public static class OpacityRunnable implements Runnable
    {
        public final LoginUserActivity activity;
        public final Handler handler;
        public final float to;
        /**
         * The alpha applied on the last run, starting at from.
         */
        public float current;

        public OpacityRunnable(LoginUserActivity activity, Handler handler, float from, float to)
        {
            this.activity = activity;
            this.handler = handler;
            this.current = from;
            this.to = to;
        }

        @Override
        public void run()
        {
            // Math.min caps the last step at to, so the alpha never overshoots and the loop ends
            // there. A rise from 0.5 to 1.0 takes about ten runs, roughly 300 ms. A to below from
            // jumps straight to to in one run.
            current = Math.min(to, current + 0.05f);
            activity.slideHintView.setAlpha(current);
            if (current < to) {
                // The runnable reposts itself on the same handler until current reaches to.
                handler.postDelayed(this, 30);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
        titleBar.setTitle(R.string.login);

        // The subscription happens before any request can be sent, so the login answer always
        // finds this screen listening.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);

        userIdInput = findViewById(R.id.edt_user_id);
        passwordInput = findViewById(R.id.edt_password);
        rememberMeSwitch = findViewById(R.id.remember_me_switch);
        errorText = findViewById(R.id.txt_login_error);
        errorText.setVisibility(View.GONE);

        // A remembered user ID is filled in; the web view's auto-login hands one over as JSON.
        if (userSettings.getRememberDevice() && !LptUtil.isNullOrEmpty(userSettings.getUserID())) {
            userIdInput.setText(userSettings.getUserID());
        }
        // This is read after the remembered ID, so a user name from the JSON replaces it. A parse
        // error is only printed, and the field keeps what it had.
        String autoLoginJson = getIntent().getStringExtra("intent_extra_auto_login_json");
        if (!LptUtil.isNullOrEmpty(autoLoginJson)) {
            try {
                String userName = new JSONObject(autoLoginJson).optString("userName");
                if (!LptUtil.isNullOrEmpty(userName)) {
                    userIdInput.setText(userName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The switch mirrors the saved flag, so leaving it untouched saves the same choice on the
        // next login.
        rememberMeSwitch.setChecked(userSettings.getRememberDevice());

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitLogin();
            }
        });
        findViewById(R.id.txt_forgot).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ei.H("login.action.forgotTap", null);
                startActivity(new Intent(LoginUserActivity.this, ForgetEmailPasswordSelectionActivity.class));
            }
        });
        findViewById(R.id.txt_fdic).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LoginUserActivity.this, FDICActivity.class));
            }
        });

        // Slide for balance only for a remembered device; the slide view's listeners reach this
        // screen through the listener classes it casts them to.
        slideView = findViewById(R.id.slide_view);
        slideHintView = findViewById(R.id.img_slide_hint);
        slideView.setOnPositionChangeListener(new SlidePositionListener(this));
        slideView.setOnTouchUpEventListener(new SlideTouchUpListener(this));
        slideView.setOnTouchDownEventListener(new SlideTouchDownListener(this));
        slideView.setVisibility(userSettings.getRememberDevice() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both subscriptions end here; accountDataManager is removed only if it was set.
        userDataManager.listeners.remove(this);
        if (accountDataManager != null) {
            accountDataManager.listeners.remove(this);
        }
    }

    /**
     * Checks both fields, then sends the login. An empty user ID or password is refused with a
     * dialog and nothing is sent.
     */
    public final void submitLogin()
    {
        // The user ID is trimmed but the password is sent as typed, so leading or trailing spaces
        // in it are kept.
        String userId = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        errorText.setVisibility(View.GONE);
        // An ID of only spaces trims to empty and is refused like a blank one.
        if (LptUtil.isNullOrEmpty(userId)) {
            showAlertDialog(DIALOG_EMPTY_USER_ID);
            return;
        }
        if (LptUtil.isNullOrEmpty(password)) {
            showAlertDialog(DIALOG_EMPTY_PASSWORD);
            return;
        }
        ei.H("login.action.attempted", null);
        boolean rememberMe = rememberMeSwitch.isChecked();
        // The choice is saved before the request, so it sticks even if the login fails. With the
        // switch off, the saved ID is cleared as well.
        userSettings.setRememberDevice(rememberMe);
        userSettings.setUserID(rememberMe ? userId : "");
        showProgressDialog(R.string.dialog_login_msg);
        // rememberMe goes with the request too; the answer comes back as event 44 or 45.
        userDataManager.login(this, userId, password, rememberMe);
    }

    @Override
    public Dialog buildDialog(int id)
    {
        if (id == DIALOG_EMPTY_USER_ID || id == DIALOG_EMPTY_PASSWORD) {
            HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(id == DIALOG_EMPTY_USER_ID ? R.string.login_error_empty_user_id : R.string.login_error_empty_password);
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setDefaultPositiveButton();
            return dialog;
        }
        return null;
    }

    @Override
    public void onServiceEvent(final int eventType, final int eventCode, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Events can land after the user has left, and this guard keeps a closing screen
                // from opening dialogs or other screens.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Only the code is switched on. The first argument is ignored, so a code is
                // handled the same whichever source sent it.
                switch (eventCode)
                {
                    case 44:
                        // The progress dialog stays up here. onLoginSucceeded dismisses it only
                        // before the verify-mobile dialog; otherwise it remains while the
                        // post-login data loads.
                        onLoginSucceeded((AccessTokenLoginResponse) data);
                        break;
                    case 45:
                        dismissProgressDialog();
                        onLoginFailed((AccessTokenLoginResponse) data);
                        break;
                    case 40:
                        AccountBalanceResponse balance = (AccountBalanceResponse) data;
                        // If either value is null, the slide view gets the no-balance text, the
                        // same as for event 41.
                        if (balance.Balance != null && balance.Balance.AvailableBalance != null) {
                            slideView.setBalanceText(LptUtil.formatMoney(balance.Balance.AvailableBalance));
                        } else {
                            slideView.setBalanceText(getString(R.string.login_no_balance));
                        }
                        break;
                    case 41:
                        slideView.setBalanceText(getString(R.string.login_no_balance));
                        break;
                }
            }
        });
    }

    public final void onLoginSucceeded(AccessTokenLoginResponse response)
    {
        ei.H("login.state.credentialsAccepted", null);
        // The response is kept in loginResponse so the verify-mobile dialog can be handed the
        // whole response.
        loginResponse = (LoginResponse) response.mFlexResponse;
        // Quick balance follows the remember-me switch as it stands now, not the saved setting.
        boolean quickBalance = rememberMeSwitch.isChecked();
        if (loginResponse.DerivedFlow == LoginResponse.DERIVED_FLOW_VERIFY_MOBILE) {
            dismissProgressDialog();
            showVerifyMobileDialog(quickBalance);
        } else {
            // This is the same call continueLogin makes after a skipped or completed verification.
            GatewayAPIManager.getInstance().loginAndLoadPostLoginData(this, quickBalance, true);
        }
    }

    /**
     * A password-reset login opens the update password screen; a level that asks for a code or
     * an identity check opens its screen; anything else is a refused login and shows its message.
     */
    public final void onLoginFailed(AccessTokenLoginResponse response)
    {
        // A null response shows the generic login message and opens nothing.
        if (response == null) {
            showLoginError(getString(R.string.login_00000000));
            return;
        }
        // A payload that is not a LoginResponse leaves loginResponse null, and both masked
        // contacts null with it.
        loginResponse = response.mFlexResponse instanceof LoginResponse ? (LoginResponse) response.mFlexResponse : null;
        String maskedEmail = loginResponse != null ? loginResponse.MaskedEmail : null;
        String maskedPhone = loginResponse != null ? loginResponse.MaskedPhone : null;
        // This error code is checked before the authentication level, so it takes priority even
        // when a level is also set.
        if (GdcResponse.findErrorCode(response, -30116002)) {
            startActivity(new Intent(this, UpdatePasswordActivity.class));
        } else if (response.authenticationlevel == AuthenticationLevel.NeedMFA) {
            ei.H("login.state.needMFA", null);
            if (loginResponse != null && !LptUtil.isCollectionEmpty(loginResponse.SecurityQuestions)) {
                // an unknown device answers a security question to complete the login
                userDataManager.setSecurityQuestions(loginResponse.SecurityQuestions);
                Intent intent = new Intent(this, LoginSecurityQuestionActivity.class);
                intent.putExtra("enable_quick_balance", rememberMeSwitch.isChecked());
                startActivity(intent);
            } else if (loginResponse != null && loginResponse.DerivedFlow == LoginResponse.DERIVED_FLOW_TWOFA) {
                showVerifyMobileDialog(rememberMeSwitch.isChecked());
            } else {
                openSendVerificationCode(maskedEmail, maskedPhone);
            }
        } else if (response.authenticationlevel == AuthenticationLevel.VerifyCode) {
            openSendVerificationCode(maskedEmail, maskedPhone);
        } else if (response.authenticationlevel == AuthenticationLevel.ValidateUser) {
            // The check is opened with hasLogin and hasDialog false; only quick balance follows
            // the switch.
            startVerifyIdentity(false, rememberMeSwitch.isChecked(), false);
        } else {
            ei.H("login.state.failed", ei.t("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response))));
            showLoginError(LptNetworkErrorMessage.getLoginErrorMessage(response, this));
        }
    }

    /**
     * The server wants a code: the next screen lets the user pick the masked e-mail or phone.
     */
    public final void openSendVerificationCode(String maskedEmail, String maskedPhone)
    {
        Intent intent = new Intent(this, LoginSendVerificationCodeActivity.class);
        // Either masked value can be null when no LoginResponse came back; the extras are put
        // anyway.
        intent.putExtra("intent_extra_login_email", maskedEmail);
        intent.putExtra("intent_extra_login_mobile_number", maskedPhone);
        intent.putExtra("enable_quick_balance", rememberMeSwitch.isChecked());
        startActivity(intent);
    }

    public final void showLoginError(String message)
    {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        // The password is cleared so a retry starts with an empty password field, while the user
        // ID stays.
        passwordInput.setText("");
    }

    public final void showVerifyMobileDialog(boolean quickBalance)
    {
        LoginVerifyMobileDialogFragment fragment = new LoginVerifyMobileDialogFragment();
        Bundle args = new Bundle();
        // The whole LoginResponse is passed as a serializable argument, so the fragment gets its
        // own copy of the data it shows.
        args.putSerializable("EXTRA_LOGIN_RESPONSE", loginResponse);
        args.putBoolean("enable_quick_balance", quickBalance);
        fragment.setArguments(args);
        fragment.listener = new VerifyMobileDialogListener(this);
        fragment.show(getSupportFragmentManager(), "login_verify_mobile_dialog");
    }

    /**
     * Opens the identity check (last four of the SSN and the CVV); its result comes back to
     * onActivityResult.
     */
    public final void startVerifyIdentity(boolean hasLogin, boolean enableQuickBalance, boolean hasDialog)
    {
        Intent intent = new Intent(this, VerifyIdentifyActivity.class);
        intent.putExtra("intent_extra_login_has_login", hasLogin);
        intent.putExtra("intent_extra_login_has_dialog", hasDialog);
        intent.putExtra("enable_quick_balance", enableQuickBalance);
        // Without a login response, the phone and email extras are left out entirely.
        if (loginResponse != null) {
            // The check learns only whether a masked phone exists, not the phone itself.
            intent.putExtra("intent_extra_login_has_phone", !LptUtil.isNullOrEmpty(loginResponse.MaskedPhone));
            intent.putExtra("intent_extra_login_email", loginResponse.MaskedEmail);
        }
        startActivityForResult(intent, REQUEST_VERIFY_IDENTITY);
    }

    /**
     * Skips the verification the dialog offered and goes on with the signed-in user.
     */
    public final void continueLogin()
    {
        GatewayAPIManager.getInstance().loginAndLoadPostLoginData(this, rememberMeSwitch.isChecked(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // a user already signed in goes on, verified or not; one this screen sent to the check
        // goes on once it passed (the server has then signed the session in)
        if (requestCode == REQUEST_VERIFY_IDENTITY && resultCode == RESULT_OK && data != null
                && (data.getBooleanExtra("intent_extra_login_has_login", false)
                || data.getBooleanExtra("intent_extra_login_has_verified", false))) {
            // Any other result, such as a cancelled check or missing data, leaves the user on this
            // screen; the progress dialog was already dismissed when event 45 arrived.
            continueLogin();
        }
    }

    /**
     * The sign-in screen's slide position listener; ZenleRoSlideView reads the screen's hint state
     * through activity as the thumb moves.
     */
    public static class SlidePositionListener implements ZenleRoSlideView.OnPositionChangeListener
    {
        /**
         * A strong reference, so the slide view keeps this screen reachable for as long as it
         * holds the listener.
         */
        public final LoginUserActivity activity;

        public SlidePositionListener(LoginUserActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * The sign-in screen's slide release listener; ZenleRoSlideView logs the slide through activity.
     */
    public static class SlideTouchUpListener implements ZenleRoSlideView.OnTouchUpEventListener
    {
        public final LoginUserActivity activity;

        public SlideTouchUpListener(LoginUserActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * The sign-in screen's slide press listener; ZenleRoSlideView asks for the quick balance through
     * activity when the thumb is pressed.
     */
    public static class SlideTouchDownListener implements ZenleRoSlideView.OnTouchDownEventListener
    {
        public final LoginUserActivity activity;

        public SlideTouchDownListener(LoginUserActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * The sign-in screen as listener of the verify-mobile dialog, which reaches the screen through
     * activity.
     */
    public static class VerifyMobileDialogListener implements LoginVerifyMobileDialogFragment.LoginVerifyMobileDialogListener
    {
        public final LoginUserActivity activity;

        public VerifyMobileDialogListener(LoginUserActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * Positive button of the skip-verification confirmation: the user verifies the phone after all,
     * with the masked contacts of the login response.
     */
    public static class VerifyPhoneClickListener implements View.OnClickListener
    {
        public final LoginUserActivity activity;
        /**
         * Captured when the listener is built and passed to the code screen unchanged.
         */
        public final String maskedEmail;
        public final String maskedPhone;

        public VerifyPhoneClickListener(LoginUserActivity activity, String maskedEmail, String maskedPhone)
        {
            this.activity = activity;
            this.maskedEmail = maskedEmail;
            this.maskedPhone = maskedPhone;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(activity, LoginIdentifyVerifyCodeActivity.class);
            // The code screen is told it is verifying a phone for a device marked trusted and for
            // a user who is already signed in.
            intent.putExtra("intent_extra_login_verify_type", "Phone");
            // Quick balance is read from the switch at click time, not when the listener was
            // built.
            intent.putExtra("enable_quick_balance", activity.rememberMeSwitch.isChecked());
            intent.putExtra("intent_extra_login_email", maskedEmail);
            intent.putExtra("intent_extra_login_mobile_number", maskedPhone);
            intent.putExtra("intent_extra_login_trusted_device", true);
            intent.putExtra("intent_extra_login_has_login", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Negative button of the skip-verification confirmation: closes it and goes on to the dashboard
     * without verifying.
     */
    public static class SkipVerificationClickListener implements View.OnClickListener
    {
        public final LoginUserActivity activity;
        public final LoginVerifyConfirmDialog dialog;

        public SkipVerificationClickListener(LoginUserActivity activity, LoginVerifyConfirmDialog dialog)
        {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v)
        {
            // The confirmation is dismissed first. The post-login load then starts the same way as
            // for any other continued login.
            dialog.dismiss();
            activity.continueLogin();
        }
    }
}
