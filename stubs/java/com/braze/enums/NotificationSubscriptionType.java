// Stand-in for the Braze push subscription states (com.braze.enums.NotificationSubscriptionType).
package com.braze.enums;

public enum NotificationSubscriptionType {
    OPTED_IN, SUBSCRIBED, UNSUBSCRIBED
}
