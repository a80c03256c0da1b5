/*
 * Runs on the UI thread, posted by onServiceResult, and applies user-data results to the screen;
 * only action 10 is handled. Result 2 reloads the displayed settings, and 3 shows a generic error
 * for the GdcResponse extra. Result 38 shows the trusted-device count, and 39 shows a load-failure
 * message in the alert color.
 */
package com.zenlero.activity.settings;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.app.res.ColorRes;
import com.app.res.StringRes;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.util.LptNetworkErrorMessage;

final class SecuritySettingsActivity$8 implements Runnable {

    SecuritySettingsActivity$8(SecuritySettingsActivity securitysettingsactivity, int i, int j, Object obj) {
        activity = securitysettingsactivity;
        action = i;
        result = j;
        extra = obj;
    }

    public final void run() {
        if (action == 10) {
            if (result == 2) {
                activity.refreshSettingValues();
            }
            // This chain is separate from the check above, but result 2 matches none of its
            // values, so at most one branch acts.
            if (result == 3) {
                LptNetworkErrorMessage.showGenericError(activity, (GdcResponse) extra);
            } else if (result == 38) {
                activity.updateTrustedDevicesText();
            } else if (result == 39) {
                SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(activity.getString(StringRes.settings_option_trusted_devices_load_failure));
                spannablestringbuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ColorRes.zenlero_alert)), 0, spannablestringbuilder.length(), 33);
                // The row's value text is hidden in onCreate, so it must be made visible for the
                // failure message just as for the count.
                activity.trustedDevicesView.setVisibility(View.VISIBLE);
                activity.trustedDevicesView.setText(spannablestringbuilder);
            }
        }
    }

    final SecuritySettingsActivity activity;
    private final int action;
    private final Object extra;
    private final int result;
}
