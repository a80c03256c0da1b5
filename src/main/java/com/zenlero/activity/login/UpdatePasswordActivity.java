/*
 * Lets the user choose a new password with two masked fields, each limited to 16 characters, and
 * validates them as the user types, when a field loses focus and when reset is clicked. The two
 * watcher classes and the focus listeners share the activity's package-private fields, so the
 * reset listener only reads what they last computed. A valid, matching pair shows progress dialog
 * 1 and hands the password to UserDataManager.updatePassword. The outcome arrives in
 * onServiceResult and leads to success dialog 2, whose OK button logs the user out, to a
 * RootActivity restart, or to a generic error.
 */
package com.zenlero.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptErrorEditText;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil.PasswordStrengthType;

public class UpdatePasswordActivity extends BaseActivity implements ILptServiceListener {

    private View resetButton;

    LptErrorEditText passwordEdit;
    LptErrorEditText confirmPasswordEdit;
    ToolTipLayout tooltipLayout;
    /**
     * Written by the new-password watcher on every edit. It starts at EMPTY so that the reset
     * click fails validation before any typing.
     */
    PasswordStrengthType passwordStrength = PasswordStrengthType.EMPTY;
    /**
     * String resource for the password error tooltip. The reset click replaces it based on the
     * strength and stores 0 for WEAK, MEDIUM and STRONG.
     */
    int passwordErrorMessage = StringRes.registration_password_invalid;
    String password = "";
    String confirmPassword = "";
    /**
     * Recomputed by both watchers. It stays false while either field is empty, which blocks the
     * reset request.
     */
    boolean passwordsMatch = false;
    UserDataManager userDataManager;
    /**
     * When true, success leads to dialog 2 and a logout, and the back button is ignored; a missing
     * intent extra leaves it false.
     */
    boolean recoverSecurityQuestion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_login_reset_passwd);
        getContentFrame().setBackgroundResource(0);

        recoverSecurityQuestion = getIntent().getBooleanExtra("recover_security_quesion", false);

        userDataManager = CoreServices.instance.userDataManager;
        // Paired with removeListener in onDestroy. This registration is how onServiceResult
        // receives the outcome of updatePassword.
        userDataManager.addListener(this);
        titleBar.setTitle(StringRes.login_update_password, false, false);
        tooltipLayout = (ToolTipLayout)findViewById(IdRes.password_tooltip_layout);

        // set up the reset button
        resetButton = findViewById(IdRes.btn_reset);
        resetButton.setOnClickListener(this.resetClickListener);

        // setup edits
        passwordEdit = (LptErrorEditText)this.findViewById(IdRes.edt_passwd);
        // The input type only picks the keyboard; masking comes from the transformation method set
        // on the next line.
        passwordEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        // Both fields get the same 16-character cap, so their texts can still match.
        applyLengthFilter(passwordEdit);

        confirmPasswordEdit = (LptErrorEditText)this.findViewById(IdRes.edt_passwd_confirm);
        confirmPasswordEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        applyLengthFilter(confirmPasswordEdit);

        // hook both edits for text and focus changes to let us know when to validate
        passwordEdit.addTextChangedListener(new UpdatePasswordActivity$NewPasswordWatcher(this));
        // On focus, this listener shows the error tooltip if the field is in error and the hint
        // otherwise. On focus loss, it hides the tooltip and marks the field in error when
        // isPasswordValid fails, for example when the strength is TOO_SHORT.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public final void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // password edit already in error?
                    if (passwordEdit.getErrorState()) {

                        // show any error
                        tooltipLayout.showErrorTooltip(passwordEdit, passwordErrorMessage);

                    } else {

                        // show the tooltip
                        tooltipLayout.showTooltip(passwordEdit, StringRes.registration_password_hint);
                    }
                } else {

                    // hide any tooltip
                    tooltipLayout.hide();

                    // show error state if we had it
                    if (passwordEdit.getErrorState()) {

                        // show our error
                        passwordEdit.setErrorState(true);
                    }

                    // check validation
                    if (!isPasswordValid()) {

                        // invalid password
                        passwordEdit.setErrorState(true);
                    }
                }
            }
        });

        confirmPasswordEdit.addTextChangedListener(new UpdatePasswordActivity$PasswordConfirmWatcher(this));
        // On focus, the confirm field shows only an error tooltip, never a hint. On focus loss, it
        // is marked in error only when it holds text and passwordsMatch is false, so leaving it
        // empty raises no error here.
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public final void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // is there an error pending
                    if (confirmPasswordEdit.getErrorState()) {

                        // show any error tool tip
                        tooltipLayout.showErrorTooltip(confirmPasswordEdit, StringRes.registration_password_retype_error_msg);
                    }
                } else {

                    // hide the tooltip
                    tooltipLayout.hide();

                    // validate only once text was entered
                    if (0 != confirmPassword.length()) {

                        // the passwords do not match
                        if (!passwordsMatch) {

                            // invalid
                            confirmPasswordEdit.setErrorState(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        userDataManager.removeListener(this);
    }

    /**
     * Builds the dialog for an id passed to presentDialog: 1 is the progress dialog shown during
     * the request, 2 is the reset-success alert, and any other id gets an alert with a blank
     * message and a plain dismiss button.
     */
    @Override
    protected final Dialog createDialog(int dialogId) {

        int messageId = StringRes.blank;
        switch (dialogId) {

            case 1:
                return LptProgressDialog.showDialog(this, "", getResources().getString(StringRes.dialog_login_msg), true);

            case 2:
                // Falling through lets id 2 reuse the alert built below with the success message;
                // other ids keep StringRes.blank.
                messageId = StringRes.dialog_reset_password_success; // NOTE this falls through to default!
            default: {

                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(messageId);
                // Not cancelable, so the id-2 alert closes only through its OK button, which runs
                // the logout path.
                dialog.setCancelable(false);
                dialog.setIconRes(DrawableResources.ic_alert);
                if (dialogId == 2) {

                    dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {

                            dialog.dismiss();

                            // restart the app view
                            RootActivity.restart(UpdatePasswordActivity.this);

                            // ensure we logout
                            final Intent intent = new Intent(UpdatePasswordActivity.this, LogoutUserActivity.class);
                            // CLEAR_TOP closes the activities above an existing LogoutUserActivity
                            // in the task instead of stacking a second copy on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // Finishing this screen means back cannot return to it after the
                            // logout.
                            finish();
                        }
                    });
                } else {

                    dialog.setPositiveButton(StringRes.okay, LptUtil.createDismissListener(dialog));
                }
                return dialog;
            }
        }
    }

    /**
     * A password counts as valid when it is non-empty and its strength is anything other than
     * INVALID, TOO_SHORT or NO_NUMBER, so WEAK and MEDIUM pass. The result depends on
     * passwordStrength having been refreshed by the new-password watcher.
     */
    final boolean isPasswordValid() {

        return !LptUtil.isEmpty(this.password) &&
                (PasswordStrengthType.INVALID != passwordStrength) &&
                (PasswordStrengthType.TOO_SHORT != passwordStrength) &&
                (PasswordStrengthType.NO_NUMBER != passwordStrength);
    }

    /**
     * Replaces any filters already on the field with a single LengthFilter of 16, so longer input,
     * including pasted text, is cut to 16 characters.
     */
    private static void applyLengthFilter(EditText editText) {

        final InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(16);
        editText.setFilters(filterArray);
    }

    // listener for click to reset password
    private View.OnClickListener resetClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {

            // Holds the first field found in error. The password field is checked first, so it
            // wins when both fields fail.
            LptErrorEditText focusedEdit = null;

            // check validation
            if (!isPasswordValid()) {

                // invalid password
                passwordEdit.setErrorState(true);

                // set the correct error message
                switch (passwordStrength) {
                    // EMPTY is grouped with INVALID and TOO_SHORT, so an untouched field shows the
                    // invalid-password message.
                    case EMPTY:
                    case INVALID:
                    case TOO_SHORT:
                        passwordErrorMessage = StringRes.registration_password_invalid;
                        break;
                    case NO_NUMBER:
                        passwordErrorMessage = StringRes.registration_password_no_number;
                        break;
                    case WEAK:
                    case MEDIUM:
                    case STRONG:
                        passwordErrorMessage = 0;
                        break;
                    default:
                        break;
                }
                focusedEdit = passwordEdit;
            }

            // check validation
            if (!passwordsMatch) {

                // mark password confirm as error and set focusedEdit to it if not set already
                confirmPasswordEdit.setErrorState(true);

                // focused edit
                if (null == focusedEdit) {
                    focusedEdit = confirmPasswordEdit;
                }
            }

            // first edit error?
            if (null != focusedEdit) {

                // focused edit?
                if (focusedEdit.hasFocus()) {

                    // which one?
                    if (focusedEdit == passwordEdit) {

                        // A field that already has focus gets no focus-change callback, so the
                        // error tooltip is shown here directly. Otherwise requestFocus triggers
                        // the field's focus listener, which shows the tooltip because the error
                        // state was just set.
                        tooltipLayout.showErrorTooltip(passwordEdit, passwordErrorMessage);
                    } else if (focusedEdit == confirmPasswordEdit) {

                        tooltipLayout.showErrorTooltip(confirmPasswordEdit, StringRes.registration_password_retype_error_msg);
                    }
                } else {

                    // do not have focus, assign it
                    focusedEdit.requestFocus();
                }
            } else {

                // clear error on confirm edit
                if (confirmPasswordEdit.getErrorState()) {

                    // clear any error state
                    confirmPasswordEdit.setErrorState(false);
                }

                // show the progress dialog
                presentDialog(1);

                // initiate the request
                userDataManager.updatePassword(UpdatePasswordActivity.this, password);
            }
        }
    };

    // implement ILptServiceListener
    @Override
    public final void onServiceResult(final int type, final int result, final Object data) {

        // Results are handled on the UI thread because they dismiss and show dialogs and start
        // activities.
        runOnUiThread(new Runnable() {

            @Override
            public final void run() {

                // Only type 10 is acted on; the listener ignores every other type and result.
                if (10 == type) {

                    switch (result) {

                        // Result 14 closes the progress dialog. It then shows success dialog 2
                        // when recovering the security question, or restarts RootActivity and
                        // finishes this screen otherwise.
                        case 14:

                            // cancel
                            hideDialog();

                            if(recoverSecurityQuestion) {
                                // show the reset password dialog
                                presentDialog(2);

                            }
                            else {
                                RootActivity.restart(UpdatePasswordActivity.this);
                                finish();
                            }


                            break;

                        // Result 15 closes the progress dialog and passes data, cast to
                        // GdcResponse, to the generic error display. The screen stays open, so the
                        // user can retry.
                        case 15:

                            // cancel
                            hideDialog();

                            LptNetworkErrorMessage.showGenericError(UpdatePasswordActivity.this, (GdcResponse)data);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Back is ignored while recoverSecurityQuestion is true, so in that mode the user can leave
     * this screen only through the reset flow.
     */
    @Override
    public void onBackPressed() {
        // do not process back while recovering the security question

        if(!recoverSecurityQuestion) {
            super.onBackPressed();
        }
    }
}
