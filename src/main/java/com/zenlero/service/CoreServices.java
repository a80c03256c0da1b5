/*
 * Builds the app-wide services once from the Application and publishes them through the static
 * instance field, which other classes read directly, such as SessionTimeoutAlarmService and the
 * install referrer receiver. The constructor sets up a session id, a device id and a user-agent
 * string, prepares the ZIP database, creates two pausable thread pools and builds the data
 * managers. The static helpers mark a session timeout, record the time of the last activity for
 * the alarm service, and expire the registered caches. They all dereference instance, so the
 * constructor must run first.
 */
package com.zenlero.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.res.StringRes;
import com.zenlero.data.UserState;
import com.zenlero.extension.thread.PausableThreadPoolExecutor;
import com.zenlero.log.Logging;
import com.zenlero.managers.BudgetDataManager;
import com.zenlero.managers.FacebookManager;
import com.zenlero.managers.FeatureFlowManager;
import com.zenlero.managers.NotificationDataManager;
import com.zenlero.managers.PayeeDataManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.NetworkProvider;
import com.zenlero.network.ServerConfig;
import com.zenlero.network.policy.Cacheable;
import com.zenlero.platform.PlatformInvoker;
import com.zenlero.provider.ZipCodeDbHelper;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil$JunkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CoreServices
{
    /**
     * Set as the constructor's first step, so a later construction replaces it.
     */
    public static CoreServices instance;

    public Application application;

    public UUID sessionId = null;

    public ThreadPoolExecutor mainExecutor;

    public ThreadPoolExecutor secondaryExecutor;

    public NetworkProvider networkProvider;

    public Handler handler;

    public FacebookManager facebookManager;

    public RegistrationDataManager registrationDataManager;

    public UserDataManager userDataManager;

    public PayeeDataManager payeeDataManager;

    public NotificationDataManager notificationDataManager;

    public BudgetDataManager budgetDataManager;
    
    public UserState userState;

    public FeatureFlowManager featureFlowManager;

    public List<Cacheable> cacheables;

    public String deviceId = null;

    PlatformInvoker platformInvoker;

    public ServiceDelegator serviceDelegator;

    public ZipCodeDbHelper zipCodeDbHelper;

    private String userAgent;

    Display display;

    /**
     * SessionTimeoutAlarmService measures idle time from this value; it starts at construction
     * time and touchLastActivity refreshes it.
     */
    Date lastActivity = new Date();

    LptUtil$JunkInfo junkInfo;

    public boolean sessionTimedOut = false;

    public boolean foregroundServiceRunning = false;

    /**
     * Sets the flag, resets the idle clock and reschedules the alarm; scheduleTimeout returns
     * early unless the login ad was shown.
     */
    public static void markSessionTimedOut(Context context) {
        CoreServices.instance.sessionTimedOut = true;
        CoreServices.touchLastActivity();
        SessionTimeoutAlarmService.scheduleTimeout(context);
    }

    public static void touchLastActivity() {
        CoreServices.instance.lastActivity = new Date();
    }

    /**
     * Gives the session UUID followed by the junk info tag in brackets.
     */
    public static String getDebugId() {
        return instance.sessionId.toString() + "[" + instance.junkInfo.tag + "]";
    }

    public CoreServices(Application application)
    {
        // Published before any other setup, so code reached from later constructor steps can
        // already see instance.
        instance = this;
        this.application = application;
        CoreServices.instance.sessionId = UUID.randomUUID();
        this.junkInfo = LptUtil.getJunkInfo(this.application);

        TelephonyManager telephonyManager = ((TelephonyManager) this.application
                .getSystemService(Context.TELEPHONY_SERVICE));
        this.deviceId = telephonyManager.getDeviceId();

        // Falls back to ANDROID_ID when telephony gives no device id; a null result, or the one
        // fixed value compared here, is replaced by a constant marker and a warning is logged.
        if (this.deviceId == null) {
            this.deviceId = Settings.Secure.getString(this.application.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (this.deviceId == null || this.deviceId.equals("9774d56d682e549c")) {
                this.deviceId = "Unsupported_DeviceID_9774d56d682e549c";
                Logging.warn("No unique ID found for device!");
            }
        }

        WebView webview = new WebView(this.application);
        WebSettings webSettings = webview.getSettings();
        // Gives "<WebView user agent>:<device id>:<build timestamp>".
        this.userAgent = webSettings.getUserAgentString() + ":" + this.deviceId + ":"
            + this.application.getString(StringRes.build_timestamp);

        userState = UserState.getCurrentState(application);

        ServerConfig.getInstance().setEnvironment((byte) 4);
        serviceDelegator = ServiceDelegator.getInstance();

        zipCodeDbHelper = new ZipCodeDbHelper(this.application);
        // Only IOException is caught, and the copy reports its own failures as Error, so those
        // propagate out of this constructor.
        try {
            zipCodeDbHelper.copyDatabaseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();

        }

        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // Each pool gets its own unbounded LinkedBlockingQueue; a queue must not be shared by two
        // executors.
        mainExecutor = new PausableThreadPoolExecutor(8, TimeUnit.SECONDS, workQueue);

        workQueue = new LinkedBlockingQueue<Runnable>();
        secondaryExecutor = new PausableThreadPoolExecutor(2, TimeUnit.SECONDS, workQueue);

        networkProvider = NetworkProvider.getInstance(userState, 1);

        userDataManager = new UserDataManager();
        payeeDataManager = new PayeeDataManager(SessionManager.getInstance());
        registrationDataManager = new RegistrationDataManager();
        notificationDataManager = new NotificationDataManager();
        budgetDataManager = new BudgetDataManager();

        // Wrapped so that concurrent registrations are serialized.
        cacheables = Collections.synchronizedList(new ArrayList<Cacheable>());
        this.featureFlowManager = new FeatureFlowManager();

        facebookManager = new FacebookManager(this.application);

        platformInvoker = new PlatformInvoker(this.application);

        display = ((WindowManager) this.application.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // A Handler made with no arguments binds to the constructing thread's Looper, so this
        // constructor must run on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    /**
     * Stops the service only while the flag is set, then clears the flag so repeated calls do
     * nothing.
     */
    public final void stopForegroundService() {
        if (foregroundServiceRunning) {
            Intent finishIntent = new Intent(application, ForeGroundService.class);
            application.stopService(finishIntent);
            foregroundServiceRunning = false;
        }
    }

    /**
     * Calls expire on every registered cache, in registration order.
     */
    public static void expireCaches() {
        String.format("expiring %d caches", instance.cacheables.size());
        Iterator<Cacheable> i = instance.cacheables.iterator();
        while (i.hasNext()) {
            i.next().expire();
        }
    }
}
