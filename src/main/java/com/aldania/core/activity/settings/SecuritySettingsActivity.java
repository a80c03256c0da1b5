/*
 * Shows the security settings screen and keeps its controls in step with the stored user state:
 * the logout timeout, the quick-balance switch, fingerprint login and the trusted-device count.
 * Views are looked up once in onCreate; onResume copies the stored values into them, and the
 * change listeners write user edits back. The updatingFromCode flag is raised around programmatic
 * setChecked calls so those listeners ignore changes the screen makes itself. The activity is
 * registered with the user data manager between onStart and onStop, and onServiceEvent updates the
 * screen from those events on the UI thread. Alerts and the timeout picker are built by id in
 * buildDialog.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.SessionTimeoutAlarmService;
import com.aldania.core.util.FingerprintUtil;
import com.aldania.core.util.LptNetworkErrorMessage;

public class SecuritySettingsActivity extends BaseActivity {

    public static final int ZERO_VALUE = 0;
    /**
     * Shared manager that holds the authorized device count and the listener list this activity
     * joins in onStart.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public UserState userState;
    public CompoundButton showBalanceSwitch;
    public CompoundButton fingerprintSwitch;
    public TextView trustedDevicesField;
    public TextView logoutTimeField;
    public FingerprintUtil fingerprintUtil;
    /**
     * True only while code sets a switch, so the switch listeners can return early and leave user
     * state untouched.
     */
    public boolean updatingFromCode = false;

    /**
     * Called from onResume and from the category 10, action 2 event, so both fields show the
     * latest stored values.
     */
    public final void refreshSettings() {
        userDataManager.getSecurityQuestions();
        int logoutTime = CoreServices.getUserState().getTimeoutMinutes();
        // The plural resource picks its wording from the count, so 1 and 5 minutes can use
        // different forms.
        String timeStr = getResources().getQuantityString(R.plurals.numberOfMinutes, logoutTime, logoutTime);
        logoutTimeField.setText(timeStr);
        // Raise the flag before setChecked so the quick-balance listener returns without writing
        // back or warning about remember-device.
        updatingFromCode = true;
        showBalanceSwitch.setChecked(userState.getQuickBalance());
        updatingFromCode = false;
    }

    /**
     * Builds the label by hand: 1 gives "1 device", while 0 and 3 give "0 devices" and "3
     * devices".
     */
    public final void updateTrustedDevicesCount() {
        long deviceCount = userDataManager.authorizedDeviceCount;
        // for now it's pluralized even for "0" case
        StringBuilder strBuilder = new StringBuilder(Long.toString(deviceCount));
        strBuilder.append(" device");
        if (deviceCount != 1) {
            strBuilder.append("s");
        }
        // The field starts hidden in onCreate and is shown only once there is a count or a load
        // error to display.
        trustedDevicesField.setVisibility(View.VISIBLE);
        trustedDevicesField.setText(strBuilder);
    }

    @Override
    public void onServiceEvent(final int category, final int action, final Object data) {
        // View updates are posted to the UI thread, whichever thread delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (category == 10) {
                    if (action == 2) {
                        refreshSettings();
                    }
                    // This is a separate if rather than else-if, but action 2 and 3 can never both
                    // match, so only one branch runs per event.
                    if (action == 3) {
                        GdcResponse resp = (GdcResponse) data;
                        LptNetworkErrorMessage.showToastError(SecuritySettingsActivity.this,
                                resp, 121000);
                    }
                    else if (action == 38) {
                        updateTrustedDevicesCount();
                    }
                    else if (action == 39) {
                        // Spans the whole failure text in the alert color so the error stands out
                        // from a normal count.
                        final SpannableStringBuilder trustedDevVal
                                = new SpannableStringBuilder(getString(R.string.settings_option_trusted_devices_load_failure));
                        final int errorColor = ContextCompat.getColor(SecuritySettingsActivity.this, R.color.zenlero_alert);
                        trustedDevVal.setSpan(new ForegroundColorSpan(errorColor), 0, trustedDevVal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        trustedDevicesField.setVisibility(View.VISIBLE);
                        trustedDevicesField.setText(trustedDevVal);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used both by the fingerprint setup screen and by the system security
        // settings opened from dialog 2603. Any result other than RESULT_OK turns the switch back
        // off.
        if (requestCode == 0) {
            if (resultCode != Activity.RESULT_OK) {
                fingerprintSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_security_setting);
        userState = CoreServices.getUserState();
        fingerprintUtil = new FingerprintUtil(this);

        titleBar.setTitle(R.string.security_settings);

        // The password and security question options are hidden.
            View optionPassword = findViewById(R.id.item_password);
            optionPassword.setVisibility(View.GONE);
            View separatorPassword = findViewById(R.id.separator_password);
            separatorPassword.setVisibility(View.GONE);

            View optionSecurityQuestionItem = findViewById(R.id.item_security_question);
            optionSecurityQuestionItem.setVisibility(View.GONE);
            View separatorSecurityQuestion = findViewById(R.id.separator_security_question);
            separatorSecurityQuestion.setVisibility(View.GONE);

        View optionTrustedDevicesItem = findViewById(R.id.item_trusted_devices);
        TextView txtTrustedDevices = (TextView) optionTrustedDevicesItem.findViewById(R.id.txt_field_name);
        txtTrustedDevices.setText(R.string.settings_option_trusted_devices);
        trustedDevicesField = (TextView) optionTrustedDevicesItem.findViewById(R.id.txt_field);

        trustedDevicesField.setVisibility(View.GONE);
        optionTrustedDevicesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ei.H("account.action.trustDeviceClicked", null);
                Intent toServerSelector = new Intent(SecuritySettingsActivity.this, SupportTrustedDevicesActivity.class);
                // CLEAR_TOP reuses an existing trusted devices screen in the task instead of
                // stacking a second copy.
                toServerSelector.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toServerSelector);
            }
        });

        View optionLogoutTimeItem = findViewById(R.id.item_logout_time);
        logoutTimeField = (TextView) optionLogoutTimeItem.findViewById(R.id.txt_logout_time_field);
        optionLogoutTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buildDialog's case 1917 builds the list of timeout choices.
                showAlertDialog(1917);
            }
        });


        showBalanceSwitch = (CompoundButton) findViewById(R.id.chk_show_balance);
        showBalanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ei.H("account.action.changeSlideForBalanceClicked", null);
                if (updatingFromCode) return;
                // Turning balance on without remember-device shows warning 2601, but the new value
                // is still saved on the next line.
                if (!userState.getRememberDevice() && isChecked) {
                    showAlertDialog(2601);
                }
                userState.setQuickBalance(isChecked);
            }
        });
        TextView hintView = (TextView) findViewById(R.id.show_balance_hint_field);
        hintView.setText(R.string.slide_for_balance_hint);


        View optionFingerprintLoginItem = findViewById(R.id.item_fingerprint_login);
        // The fingerprint row may be missing from the layout and the switch may be null, so each
        // is checked. Without hardware the row is hidden and fingerprintSwitch stays null, which
        // onResume and the dialogs depend on.
        if (optionFingerprintLoginItem != null) {
            if (fingerprintUtil.isHardwareAvailable()) {
                optionFingerprintLoginItem.setVisibility(View.VISIBLE);
                fingerprintSwitch = (CompoundButton) findViewById(R.id.switch_fingerprint_login);
                if (fingerprintSwitch != null) {
                    fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (updatingFromCode) {
                                return;
                            }
                            // Turning the switch off clears the stored fingerprint login data, so
                            // onResume will then find no usable cipher.
                            if (!isChecked) {
                                userState.setFingerprintLoginData("");
                            }
                            else{
                                // Leaves the switch checked and returns; the OK button of dialog
                                // 2602 is what turns it back off.
                                if (!userState.getRememberDevice()) {
                                    showAlertDialog(2602);
                                    return;
                                }

                                // With enrolled fingerprints, setup moves to another screen;
                                // onActivityResult unchecks the switch if that screen does not
                                // return RESULT_OK.
                                if (fingerprintUtil.hasEnrolledFingerprints()) {
                                    Intent toSecurityFingerprint = new Intent(SecuritySettingsActivity.this, SecuritySettingsFingerprintActivity.class);
                                    toSecurityFingerprint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(toSecurityFingerprint, 0);
                                }
                                else {
                                    showAlertDialog(2603);
                                }
                            }

                        }
                    });
                }
            }
            else {
                optionFingerprintLoginItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettings();
        if (fingerprintSwitch != null) {
            // Fingerprint login counts as on only when a decrypt cipher can be created from the
            // stored login data.
            boolean on = (fingerprintUtil.createDecryptCipher(CoreServices.getUserState().getFingerprintLoginData()) != null);

            if (on) {
                updatingFromCode = true;
                fingerprintSwitch.setChecked(true);
                updatingFromCode = false;
            } else {
                // This call is not guarded by updatingFromCode. If the switch was on, the listener
                // runs with false and stores an empty login data string.
                fingerprintSwitch.setChecked(false);
            }
        }
        // a negative count means it hasn't been loaded yet
        if (userDataManager.authorizedDeviceCount < 0) {
            // The count is requested here; onServiceEvent later fills the field with the count or
            // with an error text.
            userDataManager.getAuthorizedDevicesCount(this);
        } else {
            updateTrustedDevicesCount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop limits event callbacks to the time the
        // activity is visible.
        userDataManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        userDataManager.listeners.remove(this);
    }

    @Override
    public Dialog buildDialog(int id) {
        // Stays null for any id not handled below, so unknown ids return null.
        Dialog dialog = null;
        AlertDialog.Builder builder;

        switch (id) {
            case 2601: {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessageRes(R.string.settings_balance_no_remember_me_warn);
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holoDialog.dismiss();
                    }
                });
                dialog = holoDialog;
                break;
            }
            case 2602: {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessageRes(R.string.fingerprint_login_remember_me);
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecking here runs the listener with false, which clears the
                        // fingerprint login data before the dialog closes.
                        fingerprintSwitch.setChecked(false);
                        holoDialog.dismiss();
                    }
                });
                dialog = holoDialog;
                break;
            }
            case 2603: {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessageRes(R.string.fingerprint_login_keyguard);
                holoDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fingerprintSwitch.setChecked(false);
                        holoDialog.dismiss();
                    }
                });
                holoDialog.setPositiveButton(R.string.fingerprint_button_security_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fingerprintSwitch.setChecked(false);
                        holoDialog.dismiss();
                        // Reuses request code 0, so a non-OK result from the system screen also
                        // reaches onActivityResult. The switch is already off by then.
                        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
                    }
                });
                dialog = holoDialog;
                break;
            }
            case 1917: {
                final int[] times = { 1, 3, 5, 10 };
                final CharSequence[] timeStrings = new CharSequence[times.length];
                final int currentVal = CoreServices.getUserState().getTimeoutMinutes();
                // Stays -1 when the stored timeout is not one of the four choices, for example 7,
                // so no item is preselected.
                int matchingPick = -1;
                for (int i = 0; i < times.length; i++) {
                    timeStrings[i] = getResources().getQuantityString(R.plurals.numberOfMinutes, times[i], times[i]);
                    if (currentVal == times[i]) {
                        matchingPick = i;
                    }
                }

                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_pick_logout);

                builder.setSingleChoiceItems(timeStrings, matchingPick,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Picking index 2 shows the 5-minute label, stores 5 as the
                                // timeout and reschedules the alarm so the new value takes effect.
                                logoutTimeField.setText(timeStrings[item]);
                                CoreServices.getUserState().setTimeoutMinutes(times[item]);
                                SessionTimeoutAlarmService.scheduleTimeoutAlarm(SecuritySettingsActivity.this);
                                // Closes the picker as soon as a choice is made; there is no
                                // separate confirm button.
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                break;
            }
        }

        return dialog;
    }
}
