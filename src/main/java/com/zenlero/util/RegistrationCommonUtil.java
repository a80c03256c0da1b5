/*
 * Shows a confirmation dialog when the user tries to leave registration. Resume only dismisses it,
 * while quit logs the abandoned step, stops an optional caller timer and the foreground service,
 * clears registration data and calls RootActivity.restart.
 */
package com.zenlero.util;

import android.app.Activity;
import android.view.View;

import com.app.resources.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.ga.registration.GARegistrationLegalActivity;
import com.zenlero.activity.ga.registration.GARegistrationPersonalInfoActivity;
import com.zenlero.activity.ga.registration.GARegistrationVerifyEmailActivity;
import com.zenlero.activity.ga.registration.GARegistrationVerifyPhoneActivity;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;

public final class RegistrationCommonUtil
{
    /**
     * Callback that runs only on quit, after the dialog is dismissed and before the foreground
     * service stops.
     */
    public interface StopTimerListener
    {
        void onStopTimer();
    }

    public static void showExitRegistrationDialog(final Activity activity, final StopTimerListener listener)
    {
        final int errorStringRes = StringRes.dialog_exit_registration_warning;
        final HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessageRes(errorStringRes);
        // Cancelling without a button skips every quit step, exactly like resume.
        dialog.setCancelable(true);
        dialog.setPositiveButton(StringRes.resume, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }

        });
        dialog.setNegativeButton(StringRes.quit, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// An activity outside these four logs nothing but still runs all the cleanup
            	// below.
            	if (activity instanceof GARegistrationVerifyPhoneActivity) {
            		FlurryManager.logEventWithParams("Registration: Finished", FlurryManager.singletonMap("Cancel", "Verify Mobile"));

            	} else if (activity instanceof GARegistrationVerifyEmailActivity) {
            		FlurryManager.logEventWithParams("Registration: Finished", FlurryManager.singletonMap("Cancel", "Verify Email"));

            	} else if (activity instanceof GARegistrationPersonalInfoActivity) {
            		FlurryManager.logEventWithParams("Registration: Finished", FlurryManager.singletonMap("Cancel", "Personal Info"));
              
            	} else if (activity instanceof GARegistrationLegalActivity) {
            		FlurryManager.logEventWithParams("Registration: Finished", FlurryManager.singletonMap("Cancel", "Legal Agreements"));
                
            	}

            	dialog.dismiss();

            	// The listener is optional; a null one is just skipped.
            	if (listener != null) {
            		listener.onStopTimer();
            	}

            	// Service and data are cleared before the restart, so the restarted activity
            	// starts without the abandoned registration state.
            	CoreServices.instance.stopForegroundService();

            	// Clear the data held by the registration data manager
            	CoreServices.instance.registrationDataManager.clear();

            	RootActivity.restart(activity);
            }
        });
        dialog.show();

    }

}
