package com.aldania.core;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import app.config2.BrazeSettings;

import com.appsflyer.AppsFlyerLib;
import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.configuration.BrazeConfig;
import com.braze.support.BrazeLogger;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.BrazeConfiguration;
import com.aldania.core.managers.GDBrazeManager;
import com.aldania.core.managers.GDInAppMessageListener;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.service.CoreServices;

import java.io.File;
import java.util.Objects;

import util.NullCheckUtils;

/**
 * Multidex base class so the app can load more than one dex file on older platforms.
 */
public class LooptApplication extends androidx.multidex.MultiDexApplication {
    public static volatile Application instance;

    /**
     * The instance is published in the constructor, before onCreate, so code running during
     * Application setup can reach it; volatile plus the class lock make the write visible to other
     * threads.
     */
    public LooptApplication() {
        synchronized (LooptApplication.class) {
            LooptApplication.instance = this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // One-time cleanup of leftover "mcsdk" preference files.
        boolean isFirebaseAccountChanged = GDPreferenceManager.getBooleanFromFile(this,
                "loopt_preference", "key_firebase_account_changed");
        // The flag is written only after cleanup finishes, so the deletion pass runs once per
        // install unless the preference file is cleared.
        if (!isFirebaseAccountChanged) {
            // Remove mcsdk specific prefs by their "mcsdk" prefix in the shared_prefs directory.
            File appDir = new File(getApplicationContext().getCacheDir().getParentFile(), "shared_prefs");
            if (appDir.exists() && appDir.isDirectory()) {
                File[] children = appDir.listFiles();
                // listFiles returns null on an I/O error; this throws then instead of iterating
                // null, which would crash onCreate.
                Objects.requireNonNull(children);
                int numChildren = children.length;
                if (numChildren > 0) {
                    // The directory is listed a second time here, so files added between the two
                    // calls are included too, and a null result at this point would throw.
                    for (File f : appDir.listFiles()) {
                        if (f.getName().startsWith("mcsdk")) {
                            f.delete();
                        }
                    }
                }
            }
            GDPreferenceManager.putBooleanToFile(this, "loopt_preference", "key_firebase_account_changed", true);
        }

        // CoreServices is built before the lifecycle tracker and Braze, so onTerminate can rely on
        // CoreServices.instance existing.
        new CoreServices(this);
        ei.E("started");
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        //region Braze
        boolean isBrazeEnabled = GDBrazeManager.enabled;
        Braze.enableSdk(this); // Enabled the Braze SDK for the current device. All SDK features are enabled and processed immediately.
        BrazeLogger.setLogLevel(Log.VERBOSE); // Enable verbose Braze logging.

        // Masking uiMode leaves only the night bits; the undefined case keeps the default icon
        // name.
        int nightModeFlags =
                getApplicationContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        String pushNotificationIcon = "ic_push_notification";
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                pushNotificationIcon = "ic_push_notification_dark";
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                pushNotificationIcon = "ic_push_notification_light";
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }

        BrazeConfiguration brazeConfiguration = BrazeSettings.brazeConfig;
        // The icon is passed by resource name, so each name chosen above must exist as a drawable.
        com.braze.configuration.BrazeConfig brazeConfig = new com.braze.configuration.BrazeConfig.Builder().setIsFirebaseCloudMessagingRegistrationEnabled(true) // To allow Firebase Cloud Messaging registration initiated by the Braze SDK.
                .setInAppMessageTestPushEagerDisplayEnabled(true) // To request eager in-app message display upon receipt of a test push notification.
                .setSmallNotificationIcon(pushNotificationIcon) // Uses a custom small notification icon resource
                .setApiKey(brazeConfiguration.brazeApiId) // A string provided by Braze that identifies your app. The API key determines which Braze application resource the Braze SDK communicates with.
                .setCustomEndpoint(brazeConfiguration.endPoint) // The Braze server destination associated with your app's configuration.
                .setPushDeepLinkBackStackActivityEnabled(true) // Sets whether the push notification back stack should be preserved when opening deep links from push notifications.
                .setFirebaseCloudMessagingSenderIdKey(brazeConfiguration.firebaseSenderId) // Your Firebase project number associated with your app's configuration.
                .build();
// Set our listener as the custom listeners of the Braze in-app message manager.
        BrazeInAppMessageManager.getInstance().setCustomHtmlInAppMessageActionListener(new GDInAppMessageListener());
        // The in-app listeners are set before Braze.configure and before lifecycle callbacks are
        // registered, so the first in-app message already sees them.
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new GDInAppMessageListener());
        Braze.configure(this, brazeConfig); // Applies the specified configurations to Braze.
        BrazeActivityLifecycleCallbackListener brazeActivityLifecycleCallbackListener = new BrazeActivityLifecycleCallbackListener(true, true); // Registers the activity lifecycle callbacks.
        brazeActivityLifecycleCallbackListener.registerOnApplication(this);
        //endregion
// AppsFlyer
        NullCheckUtils.checkNotNull(this, "context");
        // init must run before start; the null listener means no conversion data callback is
        // delivered.
        AppsFlyerLib.getInstance().init(getString(R.string.af_dev_key), null, this);
        AppsFlyerLib.getInstance().start(this);

        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    /**
     * Counts started activities to detect moves between foreground and background across all
     * activities.
     */
    public class AppLifecycleTracker implements ActivityLifecycleCallbacks {
        public int startedActivityCount;

        private AppLifecycleTracker() {
            this.startedActivityCount = 0;
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        public void onActivityStarted(Activity activity) {
            // The transition from 0 to 1 marks a return to the foreground; for example, A starts
            // (1), B starts (2), A stops (1), so no event fires while switching screens.
            if (this.startedActivityCount == 0) {
                ei.E("foreground");
            }

            ++this.startedActivityCount;
        }

        public void onActivityStopped(Activity activity) {
            // Only the step from 1 to 0 reports background; every start must be matched by a stop,
            // or the count drifts and events stop firing.
            --this.startedActivityCount;
            if (this.startedActivityCount == 0) {
                ei.E("background");
            }

        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            String name = activity.getClass().getSimpleName();
            ei.D("Breadcrumbs - Screen: " + name);
        }

    }

    /**
     * onTerminate is called only on emulated processes, so the save here does not run when a real
     * device kills the process.
     */
    @Override
    public void onTerminate() {
        CoreServices.instance.userState.saveToSharedPreferences();
        super.onTerminate();
    }
}
