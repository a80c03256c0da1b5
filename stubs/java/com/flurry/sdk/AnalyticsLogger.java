// Stand-in for the analytics helper com.flurry.sdk.AnalyticsLogger (the named form of ei): no network.
package com.flurry.sdk;

import java.util.Map;

public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void logEvent(String event, Map<String, ?> params) {
        ei.H(event, params);
    }

    public static boolean hasLockableCard(Object userDataManager) {
        return ei.n(userDataManager);
    }

    public static boolean isUnlimitedRewards(int cashRewardTypeKey) {
        return ei.y(cashRewardTypeKey);
    }
}
