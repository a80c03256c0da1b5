/*
 * Shows a cancelable dialog for leaving registration, and the nested listeners handle its two
 * buttons. Resume only dismisses the dialog. Quit records an event through ei based on the current
 * registration screen, dismisses the dialog, notifies the optional StopTimerListener, stops the
 * foreground service, resets registration data and relaunches the root activity.
 */
package com.aldania.core.util;

import android.app.Activity;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.ga.registration.GARegistrationPersonalInfoActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

public class RegistrationCommonUtil {
    public interface StopTimerListener {
        void onTimerStop();
    }

    /**
     * The same dialog instance is passed to both listeners, so either button can dismiss it.
     */
    public static void showExitDialog(final Activity activity, final StopTimerListener listener) {
        HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessage(dialog.getContext().getString(R.string.dialog_exit_registration_warning));
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.resume, new ResumeClickListener(dialog));
        dialog.setNegativeButton(R.string.quit, new QuitClickListener(activity, dialog, listener));
        dialog.show();
    }

    public static class ResumeClickListener implements View.OnClickListener {

    	public final HoloDialog dialog;

    	public ResumeClickListener(HoloDialog dialog) {
    		this.dialog = dialog;
    	}

    	@Override
    	public void onClick(View view) {
    		this.dialog.dismiss();
    	}
    }

    public static class QuitClickListener implements View.OnClickListener {
    	public final Activity activity;
    	public final HoloDialog dialog;
        public final RegistrationCommonUtil.StopTimerListener listener;

    	public QuitClickListener(Activity activity, HoloDialog dialog, RegistrationCommonUtil.StopTimerListener listener) {
    		this.activity = activity;
    		this.dialog = dialog;
            this.listener = listener;
    	}

    	@Override
    	public void onClick(View view) {
            // Only the personal-info and legal-agreement screens record the cancel event, each
            // tagged with its own screen label. Other activities skip it.
            if (activity instanceof GARegistrationPersonalInfoActivity) {
                ei.H("registration.state.failed", ei.t("registration.action.cancel", "Personal Info"));
            } else if (activity instanceof GARegistrationLegalActivity) {
                ei.H("registration.state.failed", ei.t("registration.action.cancel", "Legal Agreements"));
            }
    		this.dialog.dismiss();

            // listener may be null, in which case the timer callback is skipped.
            if (this.listener != null) {
                this.listener.onTimerStop();
            }

    		// Relies on the shared CoreServices.instance already being set. Both steps run before
    		// relaunchRoot is called.
    		CoreServices.instance.stopForegroundService();
    		CoreServices.instance.registrationDataManager.resetState();

    		RootActivity.relaunchRoot(activity, null);
    	}
    }
}
