package com.aldania.core.activity.ga.registration;

import android.view.View;

import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.FlurryManager;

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
        // card validation (the built flag is isFirstStep).
        activity.registrationDataManager.isFirstStep = true;
        FlurryManager.getInstance().logEvent("Registration (Online): No Starter Kit", null);
        
        // If a session already exists, sign-up opens at once; if not, a session is requested first.
        // The built initSession does both: its onSessionValid opens the sign-up step.
        activity.initSession(1);
    }
}
