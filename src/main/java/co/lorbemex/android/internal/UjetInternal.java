/*
 * Static entry point of the SDK that keeps global state in static fields. init must run first: it
 * wraps the application in a RequestListenerHolder, applies logging and uncaught-exception
 * options, registers activity lifecycle callbacks and only then sets isInitialized. Every method
 * that goes through checkInitialized throws until that has happened. The start overloads write the
 * requested menu key, IVR number, custom data and splash flag into the shared UjetContext before
 * launching UjetActivity. Status is read from which SDK service is running, and the lifecycle
 * callbacks track the host app's last resumed activity and count SDK activities for analytics.
 */
package co.lorbemex.android.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.Analytics;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.BaseCallService;
import co.lorbemex.android.CallHelper;
import co.lorbemex.android.PreferencesStore;
import co.lorbemex.android.R;
import co.lorbemex.android.RequestListenerHolder;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetCustomData;
import co.lorbemex.android.UjetErrorCallback;
import co.lorbemex.android.UjetErrorListener;
import co.lorbemex.android.UjetEventListener;
import co.lorbemex.android.UjetException;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetResponseCallback;
import co.lorbemex.android.UjetStartOptions;
import co.lorbemex.android.UjetStatus;
import co.lorbemex.android.UjetUncaughtExceptionHandler;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.Logger;
import co.lorbemex.android.UploadRepository2;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

import java.io.File;
import java.lang.ref.WeakReference;

public final class UjetInternal {

    /**
     * Held weakly so that keeping it here does not keep a stopped service alive. set and read
     * through setCommunicationService and getCommunicationService.
     */
    @Nullable
    public static WeakReference<BaseCallService> communicationServiceReference;

    /**
     * Written only by the lifecycle callbacks, and only for activities outside the SDK package.
     */
    @Nullable
    public static WeakReference<Activity> lastActivityReference;

    @Nullable
    public static UjetErrorCallback ujetErrorCallback;

    @Nullable
    public static UjetErrorListener ujetErrorListener;

    @Nullable
    public static UjetEventListener ujetEventListener;

    public static RequestListenerHolder ujetRequestListener;

    /**
     * Becomes true only as the last step of init, so an exception earlier in init leaves it false.
     */
    public static Boolean isInitialized = false;

    /**
     * Throws unless three things hold: the flag is set, the holder exists, and the holder still
     * returns an application. Callers get that application back, so they need no null check of
     * their own.
     */
    public static synchronized Application checkInitialized() {
        Application application = null;
        if (!isInitialized || ujetRequestListener == null || (application = ujetRequestListener.applicationReference.get()) == null) {
            throw new UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate");
        } else {
            return application;
        }
    }

    /**
     * Resets the in-memory UjetContext fields first, then the preferences store and the stored
     * user name. After that it wipes the SDK's own preference files on disk.
     */
    public static void clearUserData() {
        Application application = checkInitialized();
        Context applicationContext = application.getApplicationContext();
        Logger.debug("Clear user data");

        UjetContext ujetContext = ServiceLocator.getUjetContext(applicationContext);
        ujetContext.menuKey = null;
        ujetContext.ivrPhoneNumber = null;
        ujetContext.ticketId = null;
        ujetContext.unsignedCustomData = null;
        ujetContext.setSkipSplash(false);

        PreferencesStore preferencesStore = ServiceLocator.getPreferencesStore(applicationContext);
        preferencesStore.reset();
        preferencesStore.prefs.edit().remove("user_name").apply();

        // Clear all UJET preferences except auth
        String packageName = applicationContext.getFilesDir().getParent();
        // The shared_prefs folder sits next to the files folder inside the app's data directory,
        // so the path is built from the files folder's parent.
        File sharedPreferencesDir = new File(packageName + "/shared_prefs/");
        String[] sharedPreferencesFiles = sharedPreferencesDir.list();
        // list returns null when the folder is missing or cannot be read. Both that case and an
        // empty folder end the method, leaving only the earlier resets done.
        if (sharedPreferencesFiles == null || sharedPreferencesFiles.length <= 0) {
            return;
        }

        for (String sharedPreferencesFile : sharedPreferencesFiles) {
            // File names become preference names by dropping ".xml". For example,
            // "co.lorbemex.android.outgoing_call.xml" becomes "co.lorbemex.android.outgoing_call",
            // which is cleared, while "co.lorbemex.android.data.auth" is kept. The prefix test is
            // case-insensitive, but the auth exclusion needs an exact match.
            String preferenceName = sharedPreferencesFile.replace(".xml", "");
            if (preferenceName.toLowerCase().startsWith("co.lorbemex.android")) {
                if (!preferenceName.equals("co.lorbemex.android.data.auth")) {
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(
                            preferenceName,
                            Context.MODE_PRIVATE
                    );

                    sharedPreferences.edit().clear().apply();
                }
            }
        }
    }

    /**
     * Stores the callback on ViewStyler before checking status, so it is replaced even when
     * nothing is running. The end-communication broadcast is sent only while one of the SDK
     * services is running, and it goes through the local broadcast manager, so it stays inside
     * this app.
     */
    public static void disconnect(@Nullable UjetResponseCallback ujetResponseCallback) {
        Application application = checkInitialized();

        Context applicationContext = application.getApplicationContext();
        Logger.debug("End communication request received");
        ViewStyler.responseCallback = ujetResponseCallback;
        if (getStatus() != UjetStatus.None) {
            Intent intent = new Intent("co.lorbemex.broadcast.end_communication");
            LocalBroadcastManager.getInstance(applicationContext).
                    sendBroadcast(intent);
        }
    }

    /**
     * Returns null both when no service was ever set and when the weakly held service has been
     * collected.
     */
    public static BaseCallService getCommunicationService() {
        if (communicationServiceReference != null) {
            return communicationServiceReference.get();
        }

        return null;
    }

    /**
     * Prefers the repository of the running communication service, so uploads share its state.
     * With no service, it falls back to the one from ServiceLocator.
     */
    public static UploadRepository2 getCurrentUploadRepository(@NonNull Context context) {
        BaseCallService callService = getCommunicationService();
        if (callService == null) {
            return ServiceLocator.getUploadRepository(context);
        }

        return callService.uploadRepository;
    }

    @Nullable
    public static Activity getLastActivity() {
        // Null if no host activity has been resumed yet, or if the recorded one was destroyed or
        // collected.
        return lastActivityReference == null ? null : lastActivityReference.get();
    }

    @NonNull
    public static synchronized UjetStatus getStatus() {
        Application application = checkInitialized();

        // The checks run in order, so if the chat service and a call service are both running,
        // InChat wins over the call states.
        if (ViewStyler.isServiceRunning(application, UjetChatService.class)) {
            return UjetStatus.InChat;
        } else if (ViewStyler.isServiceRunning(application, UjetCallService.class)) {
            return UjetStatus.InVoiceCall;
        } else if (ViewStyler.isServiceRunning(application, UjetInAppIvrCallService.class)) {
            return UjetStatus.InPstnCall;
        } else {
            return UjetStatus.None;
        }
    }

    /**
     * Deprecated. {@link UjetErrorListener} should be used instead.
     */
    @Deprecated
    @Nullable
    public static UjetErrorCallback getUjetErrorCallback() {
        return ujetErrorCallback;
    }

    @MainThread
    @Nullable
    public static UjetErrorListener getUjetErrorListener() {
        return ujetErrorListener;
    }

    @MainThread
    @Nullable
    public static UjetEventListener getUjetEventListener() {
        return ujetEventListener;
    }

    @MainThread
    @NonNull
    public static UjetRequestListener getUjetRequestListener() {
        return ujetRequestListener;
    }

    /**
     * Initialize UJET with options
     */
    public static synchronized boolean init(@NonNull Application application, @NonNull UjetOption options) {
        // The application itself must implement UjetRequestListener. Otherwise init throws before
        // any global state is touched.
        if (!(application instanceof UjetRequestListener)) {
            throw new UjetException("Please implement UjetRequestListener in your Application class");
        }

        UjetConfig ujetConfig = UjetConfig.create(application, options);
        ujetRequestListener = new RequestListenerHolder(application);
        Logger.init("UJET", ujetConfig.logLevel);

        // Clear outgoing call preferences
        Context context = application.getApplicationContext();
        // The outgoing call preferences are wiped on every init, so no outgoing call state carries
        // over from an earlier process.
        SharedPreferences preferences = context.getSharedPreferences("co.lorbemex.android.outgoing_call", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        // Register lifecycle callbacks
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // The unregister on the line before removes any earlier registration of the same callbacks
        // object. Repeated init calls therefore leave one registration, and the activity counter
        // is not bumped twice per event.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        Logger.info("Succeed to initialize UJET");

        if (ujetConfig.handleUncaughtExceptions) {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Wraps whatever default handler is current and keeps it for later chaining. If the
            // current handler is already an SDK handler, it is not wrapped again.
            if (!(currentHandler instanceof UjetUncaughtExceptionHandler)) {
                UjetUncaughtExceptionHandler ujetUncaughtExceptionHandler =
                        new UjetUncaughtExceptionHandler(application, currentHandler);

                Thread.setDefaultUncaughtExceptionHandler(ujetUncaughtExceptionHandler);
            } else {
                Logger.warn("UncaughtExceptionHandler is already installed");
            }
        }

        // CallHelper is set up before the initialized flag is raised, so checkInitialized still
        // fails while this call is in progress.
        CallHelper.init(application, AppConfig.instance);
        isInitialized = true;

        return true;
    }

    public static void setCommunicationService(BaseCallService baseCallService) {
        // Passing null clears the reference instead of wrapping null.
        communicationServiceReference = baseCallService == null ?
                null : new WeakReference<BaseCallService>(baseCallService);
    }

    /**
     * Adjust UJET options after initialization
     */
    public static synchronized void setOptions(@NonNull UjetOption ujetOptions) {
        // Rebuilds the config from the new options and re-applies the log level. It then installs
        // or removes the SDK exception handler to match handleUncaughtExceptions.
        Application application = checkInitialized();

        UjetConfig ujetConfig = UjetConfig.create(application, ujetOptions);
        Logger.init("UJET", ujetConfig.logLevel);
        if (ujetConfig.handleUncaughtExceptions) {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (currentHandler instanceof UjetUncaughtExceptionHandler) {
                Logger.warn("UncaughtExceptionHandler is already installed");
            } else {
                UjetUncaughtExceptionHandler ujetUncaughtExceptionHandler =
                        new UjetUncaughtExceptionHandler(application, currentHandler);

                Thread.setDefaultUncaughtExceptionHandler(ujetUncaughtExceptionHandler);
            }
        } else {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Only the current default handler is inspected. If another handler was set on top of
            // the SDK one, removal does nothing, and enabling again installs a second wrapper.
            if (currentHandler instanceof UjetUncaughtExceptionHandler) {
                Logger.warn("Uninstalling UjetUncaughtExceptionHandler");
                // Restores the handler that the wrapper captured when it was installed.
                Thread.setDefaultUncaughtExceptionHandler(((UjetUncaughtExceptionHandler) currentHandler).previousHandler);
            }
        }
    }

    /**
     * Set error callback
     */
    @Deprecated
    public static void setUjetErrorCallback(@NonNull UjetErrorCallback ujetErrorCallback) {
        UjetInternal.ujetErrorCallback = ujetErrorCallback;
    }

    public static void setUjetErrorListener(@NonNull UjetErrorListener errorListener) {
        UjetInternal.ujetErrorListener = errorListener;
    }

    public static void setUjetEventListener(@NonNull UjetEventListener eventListener) {
        UjetInternal.ujetEventListener = eventListener;
    }

    /**
     * Start UJET SDK.
     * Presents the initial UJET activity; the application has to implement {@link UjetRequestListener}.
     */
    public static synchronized void start(
            @Nullable String menuKey,
            @Nullable UjetCustomData unsignedCustomData,
            @Nullable String ivrPhoneNumber, boolean showOptions, boolean skipSplash) {
        Application application = checkInitialized();
        // Shows a toast and returns without launching anything if the application does not
        // implement the listener.
        if (!(application instanceof UjetRequestListener)) {
            Toast.makeText(application, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        Context applicationContext = application.getApplicationContext();
        UjetContext ujetContext = ServiceLocator.getUjetContext(applicationContext);

        // This overload sets the IVR number, menu key and custom data, and leaves ticketId as it
        // was. Null arguments clear the matching fields.
        ujetContext.ivrPhoneNumber = ivrPhoneNumber;
        ujetContext.menuKey = menuKey;
        ujetContext.unsignedCustomData = unsignedCustomData;

        SharedPreferences sharedPreferences = ujetContext.prefs;
        // skip_splash is written straight into the context's preferences, not through
        // setSkipSplash.
        sharedPreferences.edit()
                .putBoolean("skip_splash", skipSplash)
                .apply();

        UjetActivity.startWithIvrMode(application, showOptions);
    }

    /**
     * Start UJET SDK without changing the stored start options.
     */
    public static synchronized void startUjetActivity() {
        Application application = checkInitialized();
        // Launches with IVR mode off and reuses whatever start values are already stored in
        // UjetContext.
        UjetActivity.startWithIvrMode(application, false);
    }

    /**
     * Start UJET SDK with explicit start options.
     */
    public static synchronized void start(@NonNull UjetStartOptions ujetStartOptions) {
        Application application = checkInitialized();
        if (!(application instanceof UjetRequestListener)) {
            Toast.makeText(application, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        Context applicationContext = application.getApplicationContext();
        UjetContext ujetContext = ServiceLocator.getUjetContext(applicationContext);

        // Unlike the other start overload, this one overwrites all five values, including
        // ticketId, from the options.
        ujetContext.menuKey = ujetStartOptions.getMenuKey();
        ujetContext.ivrPhoneNumber = ujetStartOptions.getIvrPhoneNumber();
        ujetContext.ticketId = ujetStartOptions.getTicketId();
        ujetContext.unsignedCustomData = ujetStartOptions.getUnsignedCustomData();
        ujetContext.setSkipSplash(ujetStartOptions.isSkipSplash());

        UjetActivity.startWithIvrMode(application, ujetStartOptions.isIvrMode());
    }

    /**
     * Keeps a weak reference to the last resumed non-UJET activity
     * and counts the created UJET activities.
     */
    public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of SDK activities created and not yet destroyed. It changes only in
        // onActivityCreated and onActivityDestroyed.
        public int activeCount;

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Not used for now
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Package pkg = activity.getClass().getPackage();
            // Activities with no package, and SDK activities, are skipped, so the reference always
            // points at a host app activity.
            if (pkg == null || pkg.getName().startsWith("co.lorbemex.android.")) {
                return;
            }

            lastActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Not used for now
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Package pkg = activity.getClass().getPackage();
            // A non-SDK activity being destroyed clears the reference only if it is the
            // recorded one.
            if (pkg != null && !pkg.getName().startsWith("co.lorbemex.android.") && getLastActivity() == activity) {
                if (lastActivityReference != null) {
                    lastActivityReference.clear();
                }
                lastActivityReference = null;
            }

            if (pkg != null && pkg.getName().startsWith("co.lorbemex.android.")) {
                // The analytics flag is turned off only when the last SDK activity goes away. For
                // example, two created SDK activities give a count of 2, and only the second
                // destroy brings it to 0.
                if (--activeCount == 0) {
                    Analytics.Companion.getInstance().setUjetActivityActive(false);
                }
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Not used for now
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            Package pkg = activity.getClass().getPackage();
            // Every SDK activity creation bumps the count and sets the analytics flag active
            // again, even if it was already active.
            if (pkg != null && pkg.getName().startsWith("co.lorbemex.android.")) {
                activeCount++;
                Analytics.Companion.getInstance().setUjetActivityActive(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            // Not used for now
        }
    };

}
