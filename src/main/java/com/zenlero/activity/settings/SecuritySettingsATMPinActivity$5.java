/*
 * Runs on the UI thread, posted by onServiceResult, and turns a service result into a dialog or
 * message. Action 10 with result 34 or 35 reports the PIN change started in onActivityResult.
 * Action 40 with result 20 or 21 reports the card activation started by the Next handler. Each
 * handled branch hides the progress dialog shown before the request.
 */
package com.zenlero.activity.settings;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.data.gdc.CardActivateResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FlurryManager;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

final class SecuritySettingsATMPinActivity$5 implements Runnable {

    SecuritySettingsATMPinActivity$5(SecuritySettingsATMPinActivity securitysettingsatmpinactivity, int i, int j, Object obj) {
        activity = securitysettingsatmpinactivity;
        action = i;
        result = j;
        extra = obj;
    }

    public final void run() {
        // Results for any other action, or other result codes, leave the screen unchanged.
        if (action != 10) {
            if (action == 40)
                if (result == 20) {
                    // On a successful activation call the extra is expected to be a
                    // CardActivateResponse; any other type would fail this cast.
                    CardActivateResponse cardActivateResponse = (CardActivateResponse) extra;
                    activity.hideProgressDialog();
                    FlurryManager.logEvent("Account: Activate Card Complete");
                    if (cardActivateResponse.IsActive) {
                        // A temporary card gets its own success dialog; otherwise the shared
                        // success dialog shows activation text, because fromActivateCard is set on
                        // this path.
                        if (activity.userDataManager.isTempCard()) {
                            SecuritySettingsATMPinActivity.showActivateFromTempSuccess(activity);
                        } else {
                            SecuritySettingsATMPinActivity.showActivateSuccess(activity);
                        }
                    } else {
                        // The service answered but the card is not active, so a non-cancelable
                        // alert asks the user to double-check; the screen is not finished.
                        HoloDialog holodialog = new HoloDialog(activity);
                        holodialog.setIconRes(DrawableResources.ic_alert_security);
                        holodialog.setMessageRes(StringRes.settings_activate_card_double_check);
                        holodialog.setCancelable(false);
                        holodialog.setDismissButton();
                        holodialog.show();
                    }
                } else if (result == 21) {
                    LptUtil.showMessage(activity, activity.getString(StringRes.gdc_unexpected_error));
                    activity.hideProgressDialog();
                }
        } else if (result == 34) {
            activity.hideProgressDialog();
            SecuritySettingsATMPinActivity.showChangePinSuccess(activity);
        } else if (result == 35) {
            activity.hideProgressDialog();
            LptNetworkErrorMessage.showToast(activity, activity.getResources().getString(StringRes.set_pin_failed));
        }
    }

    final SecuritySettingsATMPinActivity activity;
    private final int action;
    private final Object extra;
    private final int result;
}
