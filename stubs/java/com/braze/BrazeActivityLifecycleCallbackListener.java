// Stand-in for Braze's activity lifecycle listener (com.braze.BrazeActivityLifecycleCallbackListener):
// tracks the resumed activity for in-app messages; sessions are not sent anywhere.
package com.braze;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;

public class BrazeActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Stored but never read: starting and stopping an activity opens or closes no session here,
     * whereas Braze does so when this is true.
     */
    final boolean sessionHandling;
    final boolean inAppMessaging;

    public BrazeActivityLifecycleCallbackListener(boolean sessionHandlingEnabled, boolean registerInAppMessageManager) {
        this.sessionHandling = sessionHandlingEnabled;
        this.inAppMessaging = registerInAppMessageManager;
    }

    public void registerOnApplication(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        if (inAppMessaging) {
            BrazeInAppMessageManager.getInstance().registerInAppMessageManager(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        if (inAppMessaging) {
            BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
