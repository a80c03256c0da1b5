// Stand-in for Salesforce Marketing Cloud's push module: the push and geofence switches, in memory.
package com.salesforce.marketingcloud.sfmcsdk.modules.push;

public class PushModuleInterface {
    public static class PushMessageManager {
        public boolean pushEnabled = true;

        public void enablePush() {
            pushEnabled = true;
        }

        public void disablePush() {
            pushEnabled = false;
        }
    }

    public static class RegionMessageManager {
        public boolean geofenceEnabled;

        public boolean enableGeofenceMessaging() {
            // Always true here; the real manager returns false when geofencing can't start, such
            // as without location permission.
            geofenceEnabled = true;
            return true;
        }

        public void disableGeofenceMessaging() {
            geofenceEnabled = false;
        }
    }

    final PushMessageManager pushMessageManager = new PushMessageManager();
    final RegionMessageManager regionMessageManager = new RegionMessageManager();

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public RegionMessageManager getRegionMessageManager() {
        return regionMessageManager;
    }
}
