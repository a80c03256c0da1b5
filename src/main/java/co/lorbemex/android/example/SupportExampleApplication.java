/*
 * Starts the support SDK once, when the process's Application is created. After that, any code can
 * open the SDK's screens through a static call.
 */
package co.lorbemex.android.example;

import android.app.Application;

import androidx.annotation.Nullable;

import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetRequestListener;

/**
 * The caller's part of the support SDK, as a host app would write it (the bank app itself does not
 * use the SDK): its Application starts the SDK, and a support button would call {@link #openSupport()}.
 */
public class SupportExampleApplication extends Application implements UjetRequestListener {

    @Override
    public void onCreate() {
        super.onCreate();
        Ujet.init(this);
    }

    /** Opens the SDK's support screens (menu, then chat or call). */
    public static void openSupport() {
        // Static, so a button can call it without the Application instance; it relies on init
        // having run in onCreate.
        Ujet.start();
    }

    /** No push service here: the SDK polls instead. */
    @Nullable
    @Override
    public String onRequestPushToken() {
        return null;
    }
}
