/*
 * Captures the host options and app identity into immutable fields, and publishes the newest
 * object in a static field that create replaces under the class lock; instance stays null until
 * create has run.
 */
package co.lorbemex.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

/**
 * The SDK's settings, made at init from the host's {@link UjetOption}; the last one made is the
 * one every screen reads through {@link #instance}.
 */
public class UjetConfig {

    public static UjetConfig instance;

    public final int logLevel;
    public final boolean handleUncaughtExceptions;
    public final String companyName;
    public final boolean skipCallActivity;
    public final boolean hidePhotoButton;
    public final String packageName;
    public final boolean darkMode;

    public UjetConfig(@NonNull Application application, @NonNull UjetOption options) {
        logLevel = options.getLogLevel();
        handleUncaughtExceptions = options.isUncaughtExceptionHandlerEnabled();
        ApplicationInfo info = application.getApplicationInfo();
        // The label falls back to the package name when the application info or its label is
        // missing, so companyName always has a value.
        CharSequence label = info == null ? null : application.getPackageManager().getApplicationLabel(info);
        companyName = label == null ? application.getPackageName() : label.toString();
        skipCallActivity = options.autoMinimizeCallView();
        hidePhotoButton = options.hideMediaAttachmentInChat();
        packageName = application.getPackageName();
        darkMode = options.isDarkModeEnabled();
    }

    public static synchronized UjetConfig create(@NonNull Application application, @NonNull UjetOption options) {
        instance = new UjetConfig(application, options);
        return instance;
    }

    /** Names the SDK's preferences file after the host's package. */
    public String getPreferencesSuffix() {
        // Returns the package name unchanged, so hosts with different packages get different
        // suffixes.
        return packageName;
    }
}
