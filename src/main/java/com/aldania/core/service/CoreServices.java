/*
 * Builds and holds the app-wide services in one object whose constructor publishes itself in two
 * static fields, so the static helpers below reach its state through instance and depend on it
 * having run. The constructor starts logging, analytics and fraud checks, loads the user state,
 * creates two executors, two network providers, the data managers and the platform helper, then
 * clears stale push-notification preferences when the stored version code differs. Session data
 * lives here too: a random session id, the last interaction time read by the timeout alarm, and a
 * flag tracking whether the foreground service was started through this object.
 */
package com.aldania.core.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;

import com.bumptech.glide.load.engine.EngineKeyFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.thread.PausableThreadPoolExecutor;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.platform.PlatformInvoker;
import com.aldania.core.managers.FlurryManager;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.RemoteConfig;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.NetworkProvider;
import com.aldania.core.network.policy.Cacheable;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.util.LptUtil;
import com.iovation.mobile.android.FraudForceConfiguration;
import com.iovation.mobile.android.FraudForceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoreServices {

    /**
     * Set before any other constructor work; static methods that dereference it throw a
     * NullPointerException if called before construction, while getUserState and getInstance
     * return null instead.
     */
    public static CoreServices instance;
    /** The same instance, under the name some screens read it by. */
    public static CoreServices serviceInstance;

    public final Application application;
    public final NetworkProvider primaryNetworkProvider;
    public final NetworkProvider secondaryNetworkProvider;
    public final PayeeDataManager payeeDataManager;
    public final BudgetDataManager budgetDataManager;
    /**
     * Wrapped by Collections.synchronizedList; expireCaches, and so clearSession, calls expire on
     * every entry it holds.
     */
    public final List<Cacheable> cacheables;
    public final FeatureFlowManager featureFlowManager;
    public final ActivityRoutingManager activityRoutingManager;
    public final ThreadPoolExecutor primaryExecutor;
    public final ThreadPoolExecutor secondaryExecutor;
    public final ZipCodeDbHelper zipCodeDbHelper;
    public final Handler handler;
    public final EngineKeyFactory engineKeyFactory ;
    // The screens reach these services under their own names: the feature flows as navigator and
    // achPullLauncher, the platform helper as platformInvoker, webNavigator, keyboardHelper and
    // inputHelper, the primary executor and network provider as executor, networkManager and
    // packetSender.
    public final FeatureFlowManager navigator;
    public final FeatureFlowManager achPullLauncher;
    public final PlatformInvoker platformInvoker;
    public final PlatformInvoker webNavigator;
    public final PlatformInvoker keyboardHelper;
    public final PlatformInvoker inputHelper;
    public final ThreadPoolExecutor executor;
    public final NetworkProvider networkManager;
    public final NetworkProvider packetSender;
    /**
     * A fresh random UUID for each constructed instance; getSessionId returns its string form.
     */
    public UUID sessionId = null;
    public String deviceId = null;
    /**
     * Null until isSignatureValid first runs, then holds that call's cached result.
     */
    public Boolean signatureValid = null;
    /**
     * Starts at construction time; SessionTimeoutAlarmService measures idle time from it, so
     * construction counts as an interaction until the field is updated.
     */
    public Date lastInteractionDate = new Date();
    public boolean sessionExpired = false;
    /**
     * Set and cleared only by startForegroundService and stopForegroundService, so repeated calls
     * of either do nothing.
     */
    public boolean foregroundServiceRunning = false;

    public RegistrationDataManager registrationDataManager;
    public NotificationDataManager notificationDataManager;
    public UserDataManager userDataManager;
    public UserState userState;

    public CoreServices(Application application) {
        // Published before anything else runs, so any later read of CoreServices.instance sees
        // this object, even one made while this constructor is still running.
        instance = this;
        serviceInstance = this;
        this.application = application;
        sessionId = UUID.randomUUID();
        Logging.log("Starting Core Service");
        FlurryManager.getInstance().init();
        deviceId = LptUtil.getDeviceId(application);

        FraudForceConfiguration config = new FraudForceConfiguration.Builder().build();
        FraudForceManager.getInstance().initialize(config, application);
        // Loaded before the network providers because both take it as an argument.
        userState = UserState.getCurrentState(application);
        zipCodeDbHelper = new ZipCodeDbHelper(application);
        // Two core threads, up to eight in all, a one-second keep-alive for threads beyond the
        // core, and an unbounded task queue; the secondary executor below is fixed at two threads.
        primaryExecutor = new PausableThreadPoolExecutor(2, 8, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        secondaryExecutor = new PausableThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        primaryNetworkProvider = NetworkProvider.getInstance(userState, 0);
        secondaryNetworkProvider = NetworkProvider.getInstance(userState, 1);
        userDataManager = new UserDataManager();
        // SessionManager.instance is read at this point and handed to the payee manager, so it has
        // to be set up before this constructor runs.
        payeeDataManager = new PayeeDataManager(SessionManager.instance);
        registrationDataManager = new RegistrationDataManager();
        notificationDataManager = new NotificationDataManager();
        budgetDataManager = new BudgetDataManager();
        cacheables = Collections.synchronizedList(new ArrayList<Cacheable>());
        featureFlowManager = new FeatureFlowManager();
        activityRoutingManager = new ActivityRoutingManager();
        navigator = featureFlowManager;
        achPullLauncher = featureFlowManager;
        platformInvoker = new PlatformInvoker(application);
        webNavigator = platformInvoker;
        keyboardHelper = platformInvoker;
        inputHelper = platformInvoker;
        executor = primaryExecutor;
        networkManager = primaryNetworkProvider;
        packetSender = primaryNetworkProvider;
        engineKeyFactory = new EngineKeyFactory(application);
        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // has to run on a thread that has one, such as the main thread.
        handler = new Handler();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // The cleanup runs only when checkApplicationVersion found a stored version different from
        // the current one.
        boolean bFirstTime = checkApplicationVersion(application);
        if (bFirstTime)
            cleanupPushNotification(application);
    }

    /**
     * Resets the session first, then clears the user data, drops the overdraft deep-link login
     * flag, blanks the client token only when registration has just completed, and finally expires
     * every registered cache.
     */
    public static void clearSession() {
        Logging.log("Clearing session and data...");
        SessionManager.instance.reset();
        instance.userDataManager.clearUserState(false);
        instance.userState.setOverdraftDeepLinkLogin(false);
        if (instance.userState.getJustCompletedRegistration()) {
            instance.userState.setClientToken("");
            instance.userState.setJustCompletedRegistration(false);
        }
        expireCaches();
    }

    public static void expireCaches() {
        String s = String.format(Locale.US, "expiring %d caches", instance.cacheables.size());
        for (Cacheable cacheable : instance.cacheables)
            cacheable.expire();
    }

    /**
     * Makes sure the zip code database exists before handing out the helper: a read-only open at
     * the helper's path is the probe, and only when it throws is the database copied in from the
     * app's assets. An IOException from the copy is printed and swallowed, so the helper is
     * returned whether or not the copy succeeded.
     */
    public static ZipCodeDbHelper getZipCodeDatabase() {
        try {
            // Probe whether the zip code database can already be opened
            SQLiteDatabase database = null;
            try {
                database = SQLiteDatabase.openDatabase(ZipCodeDbHelper.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                e.getMessage();
            }
            if (database != null)
                database.close();
            boolean isDbExists = database != null;
            if (!isDbExists) {
                // Opened and closed once through the helper before copying, so the copy starts
                // with the helper's connection closed.
                instance.zipCodeDbHelper.getReadableDatabase();
                instance.zipCodeDbHelper.close();
                try {
                    instance.zipCodeDbHelper.copyDatabaseFromAssets();
                } catch (IOException e) {
                    // Closes the helper again before rethrowing, so a failed copy does not leave
                    // it open; the outer catch then prints the error.
                    instance.zipCodeDbHelper.close();
                    throw e;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return instance.zipCodeDbHelper;
    }

    public static String getSessionId() {
        return instance.sessionId.toString();
    }

    public static RemoteConfig getRemoteConfig() {
        if (RemoteConfigFirebase.instance == null)
            RemoteConfigFirebase.instance = new RemoteConfigFirebase();
        return RemoteConfigFirebase.instance;
    }

    /**
     * Runs the check once and caches it in signatureValid: reads the package's signing
     * certificates, takes the last one, and compares the md5 from LptUtil.getSignatureInfo with
     * the app_md5_key string resource. Any exception while reading the signatures falls back to an
     * info object with every field blank.
     */
    public static boolean isSignatureValid() {
        if (instance.signatureValid == null) {
            Context context = instance.application;
            Long signatureOffset = LptUtil.signatureOffset;
            LptUtil.JunkInfo xx;
            try {
                Signature[] signatures = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                xx = LptUtil.getSignatureInfo(signatures[signatures.length - 1].toByteArray());
            } catch (Exception e) {
                xx = new LptUtil.JunkInfo("", "", "", "", "");
            }
            if (LptUtil.isEmpty(xx.md5)) instance.signatureValid = true;
            else {
                String cc = context.getResources().getString(R.string.app_md5_key);
                instance.signatureValid = xx.md5.equals(cc);
            }
        }
        return instance.signatureValid;
    }

    /**
     * Compares the integer under app_version_code in the loopt_preference file with the constant
     * below; on any mismatch it stores the constant and returns true, so the next launch of the
     * same build returns false.
     */
    private static boolean checkApplicationVersion(Application application) {
        boolean bFirstTime = false;
        int currentVersion = 135;
        if (GDPreferenceManager.getIntFromFile(application, "loopt_preference", "app_version_code") != currentVersion) {
            Logging.log("The app is upgraded to new version: " + currentVersion);
            GDPreferenceManager.putIntToFile(application, "loopt_preference", "app_version_code", currentVersion);
            bFirstTime = true;
        }
        return bFirstTime;
    }

    /**
     * Asks GDPreferenceManager to remove each key prefixed pns_ whose integer value is not 1; for
     * example pns_a=1 is kept while pns_b=0 is removed.
     */
    private static void cleanupPushNotification(Application application) {
        SharedPreferences pref = application.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
        Map<String, ?> preferenceArray = pref.getAll();
        for (Map.Entry<String, ?> entry : preferenceArray.entrySet()) {
            String preferenceName = entry.getKey().toString();
            if (preferenceName.startsWith("pns_")) {
                int val = GDPreferenceManager.getIntFromFileWithDefault(application, "loopt_preference", preferenceName, 0);
                if (val != 1)
                    GDPreferenceManager.remove(application, preferenceName);
            }
        }
    }

    /**
     * Returns null before construction; otherwise reloads the user state from the application if
     * the field has been nulled, then returns it.
     */
    public static UserState getUserState() {
        if (instance == null)
            return null;
        if (instance.userState == null)
            instance.userState = UserState.getCurrentState(instance.application);
        return instance.userState;
    }

    /** Keeps the app in the foreground while a registration runs; stopForegroundService ends it. */
    public void startForegroundService() {
        if (foregroundServiceRunning)
            return;
        Intent intent = new Intent(application, ForeGroundService.class);
        // From API 26 a background start needs startForegroundService, and the service must then
        // call startForeground promptly, which ForeGroundService does in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            application.startForegroundService(intent);
        else
            application.startService(intent);
        foregroundServiceRunning = true;
    }

    public void stopForegroundService() {
        if (!foregroundServiceRunning)
            return;
        Intent intent = new Intent(application, ForeGroundService.class);
        application.stopService(intent);
        foregroundServiceRunning = false;
    }

    /**
     * Rebuilds the manager if the field has been nulled, so callers never get null here once the
     * instance exists.
     */
    public static UserDataManager getUserDataManager() {
        if (instance.userDataManager == null)
            instance.userDataManager = new UserDataManager();
        return instance.userDataManager;
    }

    public static CoreServices getInstance() {
        return instance;
    }

    /** The user's stored settings: the user state. */
    public static UserState getSettings() {
        return getUserState();
    }

    public static ZipCodeDbHelper getZipCodeDbHelper() {
        return getZipCodeDatabase();
    }

    /** The signed-in user's prepaid account data. */
    public AccountDataManager getAccountDataManager() {
        return getUserDataManager().getPrepaidAccountDataManager();
    }

    /**
     * Reads the login flag straight from SessionManager; nothing here caches it.
     */
    public boolean isLoggedIn() {
        return SessionManager.instance.loggedIn;
    }
}
