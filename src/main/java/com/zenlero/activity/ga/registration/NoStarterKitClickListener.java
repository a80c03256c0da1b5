package com.zenlero.activity.ga.registration;

import android.view.View;

import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FlurryManager;

final class NoStarterKitClickListener implements View.OnClickListener {
    final GARegistrationCardInfoActivity activity;
    final HoloDialog dialog;

    NoStarterKitClickListener(GARegistrationCardInfoActivity activity,
            HoloDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
      }
    
    @Override
    public final void onClick( View view ) {
        dialog.dismiss();
        // Marks the no-kit path, so when the session arrives it goes straight to sign-up without
        // card validation.
        activity.registrationDataManager.noStarterKit = true;
        FlurryManager.logEvent("Registration (Online): No Starter Kit");
        
        // If a session already exists, sign-up opens at once; if not, a session is requested first
        // and ServiceResultRunnable handles it.
        if (activity.signUpPending) {
            activity.openActivity(GARegistrationSignUpActivity.class);
            activity.finish();
        }
        else {
            activity.startLoading();
        }
    }
}
