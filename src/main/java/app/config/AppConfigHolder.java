/*
 * A lazily created, process-wide holder for the fraud-check configuration and a FlowRouter.
 * getInstance builds the holder and its empty router together on the first call, so the router it
 * returns is never null.
 */
package app.config;

import app.flow.FlowRouter;

import com.iovation.mobile.android.FraudForceConfiguration;

public class AppConfigHolder {

    public FraudForceConfiguration fraudConfig;
    public FlowRouter flowRouter;

    public static AppConfigHolder instance;

    public static AppConfigHolder getInstance() {
        if (instance == null) {
            instance = new AppConfigHolder();
            instance.flowRouter = new FlowRouter(0);
        }
        return instance;
    }


}
