// Stand-in for the iovation FraudForce manager (com.iovation.mobile.android.FraudForceManager): keeps
// its configuration; no device check is sent anywhere.
package com.iovation.mobile.android;

import android.content.Context;

public class FraudForceManager {
    static final FraudForceManager instance = new FraudForceManager();
    public FraudForceConfiguration configuration;
    public Context context;

    public static FraudForceManager getInstance() {
        return instance;
    }

    public void initialize(FraudForceConfiguration config, Context context) {
        this.configuration = config;
        this.context = context.getApplicationContext();
    }
}
