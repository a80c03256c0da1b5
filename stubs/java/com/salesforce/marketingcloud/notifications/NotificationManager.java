// Stand-in for Salesforce Marketing Cloud's NotificationManager
// (com.salesforce.marketingcloud.notifications.NotificationManager); no open analytics are sent, so
// the app's intent is used as it is.
package com.salesforce.marketingcloud.notifications;

import android.app.PendingIntent;
import android.content.Context;

public class NotificationManager {
    public interface NotificationLaunchIntentProvider {
        PendingIntent getNotificationPendingIntent(Context context, NotificationMessage message);
    }

    public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent intent, NotificationMessage message, boolean autoCancel) {
        // autoCancel is ignored; the real redirect uses it to dismiss the opened notification.
        return intent;
    }
}
