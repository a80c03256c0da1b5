/*
 * A single shared listener with no state, serving two ready stages. When the SDK is ready it
 * passes itself to sdk.mp. When the push module is ready it turns push messages off.
 */
package app.internal.core.salesforce;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

/**
 * Turns the marketing SDK's push messages off once it is ready; used when the user declines push
 * notifications.
 */
public final class SalesforceSdkRequest implements SFMCSdkReadyListener, PushModuleReadyListener
{
    /**
     * One instance serves every caller, since the listener keeps no state.
     */
    public static final SalesforceSdkRequest INSTANCE = new SalesforceSdkRequest();

    private SalesforceSdkRequest()
    {
    }

    @Override
    public void ready(SFMCSdk sdk)
    {
        sdk.mp(this);
    }

    @Override
    public void ready(PushModuleInterface pushModule)
    {
        pushModule.getPushMessageManager().disablePush();
    }
}
