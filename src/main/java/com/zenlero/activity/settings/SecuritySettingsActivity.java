/*
 * Security settings screen showing the trusted-device count, the inactivity logout time and the
 * slide-for-balance switch, with the password and security-question rows hidden.
 * refreshSettingValues reads the values from userState on each resume, and the device count is
 * fetched only when userDataManager has none cached. The screen listens to userDataManager between
 * onStart and onStop, and results are posted to the UI thread and handled by
 * SecuritySettingsActivity$8. Row clicks either open another activity or present a dialog built in
 * createDialog.
 */
package com.zenlero.activity.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.PluralIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.UserState;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;

public class SecuritySettingsActivity extends BaseActivity implements ILptServiceListener {
    // services and models
    private UserDataManager userDataManager = CoreServices.instance.userDataManager;
    UserState userState;

    // UI elements
    private CompoundButton balanceSwitch;
    TextView timeoutView;
    TextView trustedDevicesView;

    // logout time dialog stuff
    private static int timeoutOptionCount = 4;

    /**
     * Set only around the programmatic setChecked in refreshSettingValues.
     */
    boolean ignoreSwitchChanges = false;

    static void showLogoutTimeDialog(SecuritySettingsActivity activity) {
        // Id 0 is the logout-time picker and id 1 the slide-for-balance disclaimer in
        // createDialog.
        activity.presentDialog(0);
    }

    static void showQuickBalanceDialog(SecuritySettingsActivity activity) {
        activity.presentDialog(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_security_setting);

        // models and managers
        userState = CoreServices.instance.userState;

        // Init UI elements
        titleBar.setTitleWithOptions(StringRes.security_settings, false, true);

        findViewById(IdRes.item_password).setVisibility(View.GONE);
        findViewById(IdRes.separator_password).setVisibility(View.GONE);
        findViewById(IdRes.item_security_question).setVisibility(View.GONE);
        findViewById(IdRes.separator_security_question).setVisibility(View.GONE);

        View trustedDevicesItem = findViewById(IdRes.item_trusted_devices);
        ((TextView) trustedDevicesItem.findViewById(IdRes.txt_field_name)).setText(StringRes.settings_option_trusted_devices);
        // The value text starts hidden; updateTrustedDevicesText or the load-failure result makes
        // it visible.
        TextView messageField = (TextView) trustedDevicesItem.findViewById(IdRes.txt_field);
        messageField.setVisibility(View.GONE);
        trustedDevicesItem.setOnClickListener(new SecuritySettingsActivity$3(this));
        trustedDevicesView = messageField;

        View logoutTimeItem = findViewById(IdRes.item_logout_time);
        timeoutView = (TextView) logoutTimeItem.findViewById(IdRes.txt_field);
        logoutTimeItem.setOnClickListener(new SecuritySettingsActivity$4(this));

        balanceSwitch = (CompoundButton) findViewById(IdRes.chk_show_balance);
        balanceSwitch.setOnCheckedChangeListener(new SecuritySettingsActivity$5(this));
        TextView quickBalanceHintField = (TextView) findViewById(IdRes.show_balance_hint_field);
        quickBalanceHintField.setText(StringRes.slide_for_balance_hint);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettingValues();

        // make sure the trusted devices count is fresh
        if (userDataManager.totalAuthorizedDevices < 0) {
            userDataManager.fetchAuthorizedDevicesCount(this);
        } else {
            updateTrustedDevicesText();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the screen only receives results while it is
        // started.
        userDataManager.addListener(this);
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
        userDataManager.removeListener(this);
    }

    final void refreshSettingValues() {
        userDataManager.getSecurityQuestions();
        int timeoutInMinutes = CoreServices.instance.userState.getTimeoutMinutes();
        // The count is passed twice: once to pick the plural form and once as the format argument.
        String label = getResources().getQuantityString(PluralIds.numberOfMinutes, timeoutInMinutes, timeoutInMinutes);
        timeoutView.setText(label);
        // Guards the switch listener so loading the stored value neither saves it back nor opens
        // the disclaimer.
        ignoreSwitchChanges = true;
        balanceSwitch.setChecked(userState.getQuickBalance());
        ignoreSwitchChanges = false;
    }

    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 0:
                // single-choice dialog for selecting inactive logout time
                CharSequence[] values = new CharSequence[timeoutOptionCount];
                final int[] minutes = new int[timeoutOptionCount];

                minutes[0] = 1;
                minutes[1] = 3;
                minutes[2] = 5;
                minutes[3] = 10;

                // Stays -1 when the stored timeout is none of the four options, leaving no item
                // checked; a stored 5 checks index 2.
                int defchecked = -1;
                int defvalue = CoreServices.instance.userState.getTimeoutMinutes();

                for (int i = 0; i < timeoutOptionCount; i++) {
                    int min = minutes[i];

                    values[i] = getResources().getQuantityString(PluralIds.numberOfMinutes, min, min);
                    if (defvalue == min) {
                        defchecked = i;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringRes.title_pick_logout);
                // The click handler receives the same arrays, so a chosen index maps back to its
                // minutes.
                builder.setSingleChoiceItems(values, defchecked, new SecuritySettingsActivity$6(this, values, minutes));
                dialog = builder.create();

                break;
            case 1:
                // Show Slide for balance disclaimer
                final HoloDialog holoDialog = new HoloDialog(this);
                dialog = holoDialog;
                holoDialog.setMessageRes(StringRes.slide_for_balance_confirm);
                // The button only dismisses the dialog; the switch listener saved the value before
                // presenting it.
                holoDialog.setPositiveButton(StringRes.okay, new SecuritySettingsActivity$7(this, holoDialog));

                break;
        }

        // Null for any id other than 0 or 1.
        return dialog;
    }

    @Override
    public final void onServiceResult(final int action, final int result, final Object extra) {
        runOnUiThread(new SecuritySettingsActivity$8(this, action, result, extra));
    }

    final void updateTrustedDevicesText() {
        long totalDevices = userDataManager.totalAuthorizedDevices;
        // Example: 1 gives "1 device", while 0 or 3 add the plural "s".
        StringBuilder sb = new StringBuilder(Long.toString(totalDevices)).append(" device");
        if (totalDevices != 1) {
            sb.append("s");
        }
        trustedDevicesView.setVisibility(View.VISIBLE);
        trustedDevicesView.setText(sb);
    }
}
