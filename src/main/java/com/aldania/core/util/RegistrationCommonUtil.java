package com.aldania.core.util;

import android.app.Activity;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.HoloDialog;

public class RegistrationCommonUtil {
    public interface StopTimerListener {
        void onTimerStop();
    }

    /**
     * Resume just dismisses; Quit ends registration. The dialog can also be cancelled with back,
     * which acts like Resume.
     */
    public static void showExitDialog(final Activity activity, final StopTimerListener listener) {
        HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessage(dialog.getContext().getString(R.string.dialog_exit_registration_warning));
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.resume, new RegistrationCommonUtil$1(dialog));
        dialog.setNegativeButton(R.string.quit, new RegistrationCommonUtil$2(activity, dialog, listener));
        dialog.show();
    }
}
