/*
 * Changes the signed-in user's password in two server steps from one screen. Three text watchers
 * copy the old, new and confirm fields into the string fields on every edit. The new-password
 * watcher also recomputes newPasswordStrength, and checkPasswordMatch derives passwordsMatch from
 * the cached strings. The save button checks that cached state; when all three fields pass, it
 * asks UserDataManager to verify the old password. onServiceEvent receives the result, sends
 * updatePassword on success, and then closes the screen or shows an error. The progress dialog
 * opened on save stays up across both requests until a verify-failure, update-success or
 * update-failure event dismisses it.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bumptech.glide.ConversationLoadCallback;
import com.flurry.sdk.EventTracker;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SecuritySettingsPasswordActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    public ToolTipLayout tooltipLayout;

    public LptErrorEditText oldPasswordField;
    public LptErrorEditText newPasswordField;
    public LptErrorEditText confirmPasswordField;

    /**
     * String resource shown in the new-password error tooltip, both by the save handler and when
     * the field gains focus in error state. Only the save handler's strength switch changes it.
     */
    public int passwordErrorMessage = R.string.registration_password_invalid;
    /**
     * Recomputed from LptUtil.getPasswordStrength on every new-password edit. isNewPasswordValid
     * rejects 5, 6 and 7, so the starting value 4 does not fail by itself; the empty newPassword
     * does.
     */
    public int newPasswordStrength = 4;
    public String oldPassword = "";
    public String newPassword = "";
    public String confirmPassword = "";
    /**
     * Stays false until checkPasswordMatch finds two equal, non-empty strings. A later edit to
     * either field recomputes it.
     */
    public boolean passwordsMatch = false;

    /**
     * Checks fields in the fixed order old, new, confirm. Every failing field gets its error
     * state, but only the first failing one receives focus or a tooltip.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            LptErrorEditText firstError = null;
            if (LptUtil.isEmpty(oldPassword))
            {
                oldPasswordField.setErrorState(true);
                firstError = oldPasswordField;
            }
            if (isNewPasswordValid() == false)
            {
                newPasswordField.setErrorState(true);
                // pick the tooltip message matching the strength result
                switch (ConversationLoadCallback.ordinal(newPasswordStrength))
                {
                    case 0:
                    case 1:
                    case 2:
                        passwordErrorMessage = 0;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        passwordErrorMessage = R.string.registration_password_invalid;
                        break;
                    case 6:
                        passwordErrorMessage = R.string.registration_password_no_number;
                        break;
                }
                if (firstError == null)
                {
                    firstError = newPasswordField;
                }
            }
            if (passwordsMatch == false)
            {
                confirmPasswordField.setErrorState(true);
                if (firstError == null)
                {
                    firstError = confirmPasswordField;
                }
            }

            if (firstError != null)
            {
                // If the field already has focus, no focus-change event will fire, so the tooltip
                // is shown directly here. Otherwise requestFocus triggers that field's focus
                // listener, which shows the same tip because its error state is now set.
                if (firstError.hasFocus())
                {
                    if (firstError == oldPasswordField)
                    {
                        tooltipLayout.showErrorTip(oldPasswordField, R.string.settings_password_error);
                    }
                    else if (firstError == newPasswordField)
                    {
                        tooltipLayout.showErrorTip(newPasswordField, passwordErrorMessage);
                    }
                    else if (firstError == confirmPasswordField)
                    {
                        tooltipLayout.showErrorTip(confirmPasswordField, R.string.registration_password_retype_error_msg);
                    }
                }
                else
                {
                    firstError.requestFocus();
                }
            }
            else
            {
                // Clears any error left on the confirm field from an earlier focus loss before the
                // request is sent.
                if (confirmPasswordField.getErrorState())
                {
                    confirmPasswordField.setErrorState(false);
                }
                // if user change password, verify current password then finish activity.
                userDataManager.requestPasswordVerificationCode(SecuritySettingsPasswordActivity.this, oldPassword);
                // The dialog is not dismissed when the verify request succeeds; it stays open
                // until the update request reports back through onServiceEvent.
                showProgressDialog(R.string.dialog_changing_msg);
            }
        }
    };

    /**
     * Called from both the new and the confirm watchers, because the match depends on both
     * strings. It never sets an error state itself; a mismatch is flagged only on focus loss or on
     * save. Example: new "abc1", confirm "abc1" with a valid strength shows the green check;
     * confirm "abc" just clears the drawable.
     */
    public static void checkPasswordMatch(SecuritySettingsPasswordActivity activity)
    {
        if (LptUtil.isNullOrEmpty(activity.newPassword) == true || LptUtil.isNullOrEmpty(activity.confirmPassword) == true)
        {
            activity.passwordsMatch = false;
            activity.confirmPasswordField.clearError();
        }
        else
        {
            activity.passwordsMatch = activity.newPassword.equals(activity.confirmPassword);
            if (activity.passwordsMatch && activity.isNewPasswordValid())
            {
                activity.confirmPasswordField.setErrorDrawable(R.drawable.ic_check_green);
            }
            else
            {
                activity.confirmPasswordField.clearError();
            }
        }
    }

    @Override
    public void onServiceEvent(final int eventType, final int eventCode, final Object data)
    {
        // Service callbacks may come from a background thread, and every branch touches views or
        // dialogs, so all handling is posted to the UI thread. Only eventType 10 is acted on; any
        // other type or code is ignored.
        SecuritySettingsPasswordActivity.this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (eventType == 10)
                {
                    if (eventCode == 32)
                    {
                        // old password verify ok, change password
                        userDataManager.updatePassword(SecuritySettingsPasswordActivity.this, newPassword);
                    }
                    else if (eventCode == 33)
                    {
                        dismissProgressDialog();
                        // The cast assumes this code always carries a GdcResponse.
                        GdcResponse gdcResponse = (GdcResponse) data;
                        LptNetworkErrorMessage.showVerifyPasswordError(SecuritySettingsPasswordActivity.this, gdcResponse, 120801);

                        // After the general message, two specific server error codes get extra
                        // handling. The first shows a toast and starts LogoutUserActivity, and the
                        // second marks the old password field. Any other error gets only the
                        // message from showVerifyPasswordError.
                        if (GdcResponse.findErrorCode(gdcResponse, 30116068) == true)
                        {
                            LptNetworkErrorMessage.showToast(SecuritySettingsPasswordActivity.this,
                                    getResources().getString(R.string.settings_password_input_failure_limit));
                            Intent intent = new Intent(SecuritySettingsPasswordActivity.this, LogoutUserActivity.class);
                            startActivity(intent);
                        }
                        else if (GdcResponse.findErrorCode(gdcResponse, 3011648) == true)
                        {
                            oldPasswordField.setErrorState(true);
                            // Same focus rule as the save handler: tip shown now if already
                            // focused, otherwise by the focus listener.
                            if (oldPasswordField.hasFocus())
                            {
                                tooltipLayout.showErrorTip(oldPasswordField, R.string.settings_password_error);
                            }
                            else
                            {
                                oldPasswordField.requestFocus();
                            }
                        }
                    }
                    else if (eventCode == 14)
                    {
                        dismissProgressDialog();
                        // track the password change
                        EventTracker.logEvent("account.action.changePasswordClicked", null);
                        //clear fingerprint data
                        UserState state = CoreServices.getUserState();
                        // The stored fingerprint login data is overwritten after the change; the
                        // step is skipped when no UserState is available.
                        if (state != null)
                        {
                            state.setFingerprintLoginData("");
                        }
                        finish();
                    }
                    else if (eventCode == 15)
                    {
                        dismissProgressDialog();
                        LptNetworkErrorMessage.showToast(SecuritySettingsPasswordActivity.this, getResources().getString(R.string.set_password_failed));
                        // Failure is both shown as a toast and recorded as a client error code.
                        LptNetworkErrorMessage.logClientErrorCode(120201);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_security_setting_password);
        userDataManager = CoreServices.getUserDataManager();
        // Registers this activity for service events; onDestroy removes it again.
        userDataManager.addListener(this);
        titleBar.setTitleAndRightText(R.string.set_password, R.string.save);
        titleBar.setRightButtonClickListener(saveClickListener);

        tooltipLayout = (ToolTipLayout) findViewById(R.id.password_tooltip_layout);
        oldPasswordField = (LptErrorEditText) findViewById(R.id.edt_passwd_old);
        newPasswordField = (LptErrorEditText) findViewById(R.id.edt_passwd_new);
        confirmPasswordField = (LptErrorEditText) findViewById(R.id.edt_passwd_new_confirm);

        // All three fields get identical masking, a 16-character limit from LengthFilter, and IME
        // options that step from old to new to confirm.
        oldPasswordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        oldPasswordField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        newPasswordField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        confirmPasswordField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        oldPasswordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newPasswordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_NONE);

        oldPasswordField.addTextChangedListener(new OldPasswordWatcher());
        oldPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // Gaining focus shows the error tip only when the field is in error state; losing
                // focus always hides the tooltip.
                if (hasFocus == true)
                {
                    if (oldPasswordField.getErrorState())
                    {
                        tooltipLayout.showErrorTip(oldPasswordField, R.string.settings_password_error);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                }
            }
        });

        newPasswordField.addTextChangedListener(new NewPasswordWatcher());
        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // The focused field shows either the error message chosen at save or the plain
                // password hint.
                if (hasFocus == true)
                {
                    if (newPasswordField.getErrorState())
                    {
                        tooltipLayout.showErrorTip(newPasswordField, passwordErrorMessage);
                    }
                    else
                    {
                        tooltipLayout.showTip(newPasswordField, R.string.registration_password_hint);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                    if (newPasswordField.getErrorState())
                    {
                        newPasswordField.setErrorState(true);
                    }

                    // An empty new password also counts as invalid here, so tabbing out of an
                    // empty field marks it.
                    if (isNewPasswordValid() == false)
                    {
                        newPasswordField.setErrorState(true);
                    }
                }
            }
        });
        confirmPasswordField.addTextChangedListener(new PasswordConfirmWatcher());
        confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus == true)
                {
                    if (confirmPasswordField.getErrorState())
                    {
                        tooltipLayout.showErrorTip(confirmPasswordField, R.string.registration_password_retype_error_msg);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                    // Leaving the confirm field flags it only when it holds text that does not
                    // match. An empty field is left to the save handler.
                    if (confirmPassword.length() != 0 && passwordsMatch == false)
                    {
                        confirmPasswordField.setErrorState(true);
                    }
                }
            }
        });
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // Only IME_ACTION_DONE is handled: an empty confirm field is marked and its tip
                // shown. Returning false lets the default editor action run as well.
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_DONE:
                        confirmPassword = confirmPasswordField.getText().toString();
                        if (confirmPassword.length() == 0)
                        {
                            confirmPasswordField.setErrorState(true);
                            tooltipLayout.showErrorTip(confirmPasswordField, R.string.registration_password_retype_error_msg);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so service events no longer reach this
        // activity once it is destroyed.
        userDataManager.listeners.remove(this);
    }

    /**
     * Valid means non-empty and a strength other than 5, 6 or 7. Example: "pass1" with strength 4
     * passes; "" fails whatever the strength.
     */
    public final boolean isNewPasswordValid()
    {
        return !(LptUtil.isEmpty(newPassword)
                || newPasswordStrength == 5
                || newPasswordStrength == 6
                || newPasswordStrength == 7);
    }

    /**
     * Every edit to the old password clears its error and hides the tip, so an error shows again
     * only after the next save or server rejection.
     */
    public class OldPasswordWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            oldPassword = oldPasswordField.getText().toString();
            oldPasswordField.setErrorState(false);
            tooltipLayout.hide();
        }
    }

    /**
     * Each edit resets the new field to non-error, shows the hint, sets the strength icon, and
     * then rechecks the match.
     */
    public class NewPasswordWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            newPassword = newPasswordField.getText().toString();
            newPasswordStrength = LptUtil.getPasswordStrength(newPassword);
            newPasswordField.setErrorState(false);
            tooltipLayout.showTip(newPasswordField, R.string.registration_password_hint);

            // show the strength indicator beside the new password
            switch (ConversationLoadCallback.ordinal(newPasswordStrength))
            {
                // Ordinal 0 uses icon 3, ordinals 1 and 2 use icon 2, and ordinals 4 to 6 use icon
                // 1. Ordinal 3 or any other value keeps whatever drawable the field already shows.
                case 0:
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, LptUtil.getPasswordStrengthIcon(3), 0);
                    newPasswordField.refreshDrawableState();
                    break;
                case 1:
                case 2:
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, LptUtil.getPasswordStrengthIcon(2), 0);
                    newPasswordField.refreshDrawableState();
                    break;
                case 4:
                case 5:
                case 6:
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, LptUtil.getPasswordStrengthIcon(1), 0);
                    newPasswordField.refreshDrawableState();
                    break;
            }

            // Must run after newPassword and newPasswordStrength are updated, since
            // checkPasswordMatch reads both.
            checkPasswordMatch(SecuritySettingsPasswordActivity.this);
        }
    }

    public class PasswordConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // Caches the text for checkPasswordMatch and clears any prior mismatch error while the
            // user types.
            confirmPassword = confirmPasswordField.getText().toString();
            confirmPasswordField.setErrorState(false);
            tooltipLayout.hide();
            checkPasswordMatch(SecuritySettingsPasswordActivity.this);
        }
    }
}
