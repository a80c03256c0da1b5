/*
 * Allows push only when the local enabled flag and the remote Salesforce push feature are both on.
 */
package com.aldania.core.managers;

public class SalesforceManager
{
    public static boolean initialized = false;
    public static boolean enabled = true;

    public static boolean isPushEnabled()
    {
        return enabled && PNSPreferenceManager.isRemoteFeatureEnabled(RemoteConfigFeature$Feature.Salesforce_PushEnabled);
    }
}
