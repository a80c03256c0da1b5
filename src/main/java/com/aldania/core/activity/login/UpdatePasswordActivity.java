/*
 * Lets the user choose a new password, rates and checks it while it is typed, and submits it
 * through UserDataManager.updatePassword. The two text watchers copy the fields into newPassword
 * and confirmPassword and call refreshConfirmState, which keeps passwordsMatch current and shows a
 * green check when the pair is valid. submitClickListener reuses that state to mark errors and
 * move focus, while the two focus listeners show or hide the matching tooltips. The result comes
 * back through onServiceEvent. In security-question recovery mode, back is blocked and a success
 * goes through a dialog that leads to logout.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.bumptech.glide.e_2;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

public class UpdatePasswordActivity extends BaseActivity {

    public ToolTipLayout tooltipLayout;
    public LptErrorEditText passwordInput;
    public LptErrorEditText confirmInput;
    /**
     * Starts at 4, which isPasswordValid accepts, and is overwritten on each edit of the password
     * field.
     */
    public int passwordStrength = 4;

    public class NewPasswordWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Each edit re-reads the whole field and rates it again, then clears the error mark
            // and shows the hint tooltip.
            newPassword = passwordInput.getText().toString();
            passwordStrength = LptUtil.getPasswordStrength(newPassword);

            passwordInput.setErrorState(false);
            tooltipLayout.showTip(passwordInput, R.string.registration_password_hint);

            // show a strength icon for the rated levels
            switch (e_2.j(passwordStrength)) {
                case 0:
                    passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, LptUtil.getPasswordStrengthIcon(3), 0);
                    passwordInput.refreshDrawableState();

                    break;
                case 1:
                case 2:
                    passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, LptUtil.getPasswordStrengthIcon(2), 0);
                    passwordInput.refreshDrawableState();
                    break;
                case 4:
                case 5:
                case 6:
                    passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, LptUtil.getPasswordStrengthIcon(1), 0);
                    passwordInput.refreshDrawableState();
                    break;
                default:
                    break;
            }
            // The confirm check is rerun because a change to the first field can create or break a
            // match.
            refreshConfirmState(UpdatePasswordActivity.this);
        }
    }

    /**
     * Message for the password error tooltip. submitClickListener sets it from the strength
     * rating, and PasswordFocusListener displays it.
     */
    public int passwordError = R.string.registration_password_invalid;
    public String newPassword = "";
    public String confirmPassword = "";
    /**
     * Kept current by refreshConfirmState and read by submitClickListener and
     * ConfirmFocusListener.
     */
    public boolean passwordsMatch = false;

    public class PasswordConfirmWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Editing the confirmation clears its error mark and hides any tooltip before the
            // match is recomputed.
            confirmPassword = confirmInput.getText().toString();
            confirmInput.setErrorState(false);
            tooltipLayout.hide();
            refreshConfirmState(UpdatePasswordActivity.this);
        }
    }

    /**
     * If either field is empty, the fields do not match and no icon is shown. Otherwise the green
     * check appears only when both strings are equal and the new password passes isPasswordValid.
     * For example, "abcd1234" against "abcd123" clears the icon.
     */
    public static void refreshConfirmState(UpdatePasswordActivity activity) {
        if (LptUtil.isNullOrEmpty(activity.newPassword) || LptUtil.isNullOrEmpty(activity.confirmPassword)) {
            activity.passwordsMatch = false;
            activity.confirmInput.clearError();
        } else {
            activity.passwordsMatch = activity.newPassword.equals(activity.confirmPassword);
            if (activity.passwordsMatch && activity.isPasswordValid()) {
                activity.confirmInput.setErrorDrawable(R.drawable.ic_check_green);
            } else {
                activity.confirmInput.clearError();
            }
        }
    }

    /**
     * Rejects an empty password and the strengths 5, 6 and 7; every other rating passes. The
     * initial 4 is accepted, but an empty newPassword still fails.
     */
    public final boolean isPasswordValid() {
        if (LptUtil.isNullOrEmpty(newPassword)
                || passwordStrength == 5
                || passwordStrength == 6
                || passwordStrength == 7)
        {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Assigned and registered in onCreate rather than in the constructor.
     */
    public UserDataManager userDataManager;

    @Override
    public void onServiceEvent(final int groupCode, final int eventCode, final Object results) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (groupCode == 10) {
                    switch (eventCode) {
                        case 14: {
                            dismissProgressDialog();
                            // In recovery mode the success dialog takes over navigation; otherwise
                            // the root is relaunched and this screen finishes at once.
                            if (recoverSecurityQuestion) {
                                showAlertDialog(ID_DIALOG_REREGISTER_USER_SUCCESS);
                            } else {
                                RootActivity.relaunchRoot(UpdatePasswordActivity.this, null);
                                finish();
                            }
                            break;
                        }
                        // A failure keeps the user on the form with both fields unchanged, after a
                        // toast built from the response.
                        case 15: {
                            dismissProgressDialog();
                            LptNetworkErrorMessage.showToastError(UpdatePasswordActivity.this,
                                    (GdcResponse) results, 120201);
                            break;
                        }
                    }
                }
            }
        });
    }

    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Holds the first field that failed. The password check runs first, so when both
            // checks fail, the password field gets the focus and the tooltip.
            EditText errorField = null;

            if (!UpdatePasswordActivity.this.isPasswordValid()) {
                passwordInput.setErrorState(true);
                // passwordError changes only for the listed values; any other value keeps the last
                // message.
                switch (e_2.j(passwordStrength)) {
                    case 0:
                    case 1:
                    case 2: {
                        passwordError = 0;
                        break;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        passwordError = R.string.registration_password_invalid;
                        break;
                    }
                    case 6: {
                        passwordError = R.string.registration_password_no_number;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                errorField = passwordInput;
            }

            // A mismatch, which includes an empty confirmation, marks the confirm field, but it
            // becomes errorField only when the password check passed.
            if (!passwordsMatch) {
                confirmInput.setErrorState(true);
                if (errorField == null) {
                    errorField = confirmInput;
                }
            }

            if (errorField != null) {
                // A field that already has focus gets its tooltip here, since requestFocus on it
                // would not fire the focus listener again. An unfocused field is given focus
                // instead, and its focus listener then shows the error tip for the error state
                // just set.
                if (errorField.hasFocus()) {
                    if (errorField == passwordInput) {
                        tooltipLayout.showErrorTip(passwordInput, passwordError);
                    } else if (errorField == confirmInput) {
                        tooltipLayout.showErrorTip(confirmInput,
                                R.string.registration_password_retype_error_msg);
                    }
                } else {
                    errorField.requestFocus();
                }
            } else {
                // Both checks passed, so a leftover error mark on the confirm field is cleared
                // before the request goes out.
                if (confirmInput.getErrorState()) {
                    confirmInput.setErrorState(false);
                }
                // The dialog stays up until onServiceEvent dismisses it on either result.
                showProgressDialog(R.string.dialog_login_msg);
                userDataManager.updatePassword(
                        UpdatePasswordActivity.this,
                        newPassword);
            }
        }
    };

    public boolean recoverSecurityQuestion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_reset_passwd);
        getContentFrame().setBackgroundResource(0);
        // When this extra is true, back presses are ignored and a successful update goes through
        // the success dialog instead of returning straight to the root.
        recoverSecurityQuestion = getIntent().getBooleanExtra("recover_security_quesion", false);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);

        titleBar.setDoneHeaderResOptions(R.string.login_update_password, false, false);
        tooltipLayout = findViewById(R.id.password_tooltip_layout);
        findViewById(R.id.btn_reset).setOnClickListener(submitClickListener);

        // Setup the password input
        passwordInput = findViewById(R.id.edt_passwd);
        // Both password fields take masked text limited to 16 characters.
        passwordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        confirmInput = findViewById(R.id.edt_passwd_confirm);
        confirmInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        passwordInput.addTextChangedListener(new NewPasswordWatcher());
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

        confirmInput.addTextChangedListener(new PasswordConfirmWatcher());
        confirmInput.setOnFocusChangeListener(new ConfirmFocusListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDataManager.listeners.remove(this);
    }

    // Back navigation is blocked while recovering the security question
    @Override
    public void onBackPressed() {
        if (recoverSecurityQuestion) {
            return;
        } else {

            super.onBackPressed();
        }
    }

    private static final int ID_DIALOG_REREGISTER_USER_SUCCESS = 1916;

    @Override
    public Dialog buildDialog(int id) {
        int msgRes;
        // Any id other than the success dialog gets the blank message and an OK button built by
        // LptUtil$3.
        switch (id) {

            case ID_DIALOG_REREGISTER_USER_SUCCESS: {
                msgRes = R.string.dialog_reset_password_success;
                break;
            }
            default: {
                msgRes = R.string.blank;
                break;
            }
        }

        final HoloDialog alert = new HoloDialog(this);
        alert.setMessageRes(msgRes);
        alert.setCancelable(false);
        alert.setIconResource(R.drawable.ic_alert);
        switch (id) {
            case ID_DIALOG_REREGISTER_USER_SUCCESS:
                alert.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The root is relaunched, and then LogoutUserActivity is started with
                        // CLEAR_TOP. That activity signs the session off and relaunches the root
                        // again when it gets its result.
                        alert.dismiss();
                        RootActivity.relaunchRoot(UpdatePasswordActivity.this, null);
                        // After a successful update the user is logged out and sent back to login
                        Intent intent = new Intent(UpdatePasswordActivity.this, LogoutUserActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        UpdatePasswordActivity.this.finish();
                    }
                });
                break;
            default:
                alert.setPositiveButton(R.string.ok, new LptUtil$3(alert));
                break;
        }
        return alert;
    }

    /**
     * Gaining focus shows either the error tip with passwordError or the hint. Losing focus hides
     * the tooltip and marks the field as an error when isPasswordValid fails, for example for an
     * empty password.
     */
    public static class PasswordFocusListener implements View.OnFocusChangeListener {
        public final UpdatePasswordActivity activity;

        public PasswordFocusListener(UpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (this.activity.passwordInput.getErrorState()) {
                    this.activity.tooltipLayout.showErrorTip(this.activity.passwordInput, this.activity.passwordError);
                } else {
                    this.activity.tooltipLayout.showTip(this.activity.passwordInput, R.string.registration_password_hint);
                }
            } else {
                this.activity.tooltipLayout.hide();
                if (this.activity.passwordInput.getErrorState()) {
                    this.activity.passwordInput.setErrorState(true);
                }
                if (!this.activity.isPasswordValid()) {
                    this.activity.passwordInput.setErrorState(true);
                }
            }
        }
    }

    /**
     * Losing focus marks a mismatch only when something has been typed into the confirmation, so
     * leaving it empty adds no error mark. Gaining focus re-shows the retype error tip for a
     * marked field.
     */
    public static class ConfirmFocusListener implements View.OnFocusChangeListener {
        public final UpdatePasswordActivity activity;

        public ConfirmFocusListener(UpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (this.activity.confirmInput.getErrorState()) {
                    this.activity.tooltipLayout.showErrorTip(this.activity.confirmInput, R.string.registration_password_retype_error_msg);
                }
            } else {
                this.activity.tooltipLayout.hide();
                if (this.activity.confirmPassword.length() != 0) {
                    if (!this.activity.passwordsMatch) {
                        this.activity.confirmInput.setErrorState(true);
                    }
                }
            }
        }
    }
}
