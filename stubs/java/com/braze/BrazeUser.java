// Stand-in for the Braze user (com.braze.BrazeUser): its id and push subscription state, in memory.
package com.braze;

import com.braze.enums.NotificationSubscriptionType;

public class BrazeUser {
    final String userId;
    NotificationSubscriptionType pushSubscription = NotificationSubscriptionType.SUBSCRIBED;

    BrazeUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        pushSubscription = type;
        return true;
    }
}
