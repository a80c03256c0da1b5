/*
 * Follows the same two-stage ready flow as SalesforceSdkRequest, with a granted flag captured at
 * construction. The SDK-ready step passes this object to sdk.mp. The push-module-ready step turns
 * geofence messaging on or off.
 */
package app.internal.core.salesforce;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

/**
 * Tells the marketing SDK, once it is ready, whether location may be used: geofence messages
 * are turned on when the permission was granted and off when it was denied.
 */
public final class SfmcLocationPermissionRequest implements SFMCSdkReadyListener, PushModuleReadyListener
{
    /**
     * Fixed when the object is built, so each permission answer needs a new object.
     */
    public final boolean granted;

    public SfmcLocationPermissionRequest(boolean granted)
    {
        this.granted = granted;
    }

    @Override
    public void ready(SFMCSdk sdk)
    {
        sdk.mp(this);
    }

    @Override
    public void ready(PushModuleInterface pushModule)
    {
        // Both outcomes act: a denial turns geofence messaging off rather than leaving it as it
        // was.
        if (granted) {
            pushModule.getRegionMessageManager().enableGeofenceMessaging();
        } else {
            pushModule.getRegionMessageManager().disableGeofenceMessaging();
        }
    }
}
