/*
 * Holds start-up values in plain in-memory fields, except the skip-splash choice, which goes to a
 * private preferences file so it outlives the process; setSkipSplash writes in the background with
 * apply, and isSkipSplash returns false until a value has been stored.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * What the host asked the SDK to start with: the menu key, the IVR phone number, the ticket id,
 * the custom data and whether to skip the splash page; the company and language in use.
 */
public class UjetContext {
    public final SharedPreferences prefs;
    @Nullable
    public String menuKey;
    @Nullable
    public String ivrPhoneNumber;
    @Nullable
    public String ticketId;
    @Nullable
    public UjetCustomData unsignedCustomData;
    @Nullable
    public String companyKey;
    @Nullable
    public String language;

    public UjetContext(Context context) {
        // Using the application context keeps the preferences independent of any activity's
        // lifetime.
        prefs = context.getApplicationContext()
                .getSharedPreferences("co.lorbemex.android.context", Context.MODE_PRIVATE);
    }

    public void setSkipSplash(boolean skipSplash) {
        prefs.edit().putBoolean("skip_splash", skipSplash).apply();
    }

    public boolean isSkipSplash() {
        return prefs.getBoolean("skip_splash", false);
    }
}
