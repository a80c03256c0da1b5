// Stand-in for the iovation FraudForce configuration (com.iovation.mobile.android.FraudForceConfiguration).
package com.iovation.mobile.android;

public class FraudForceConfiguration {
    public final boolean networkCallsEnabled;

    FraudForceConfiguration(boolean networkCallsEnabled) {
        this.networkCallsEnabled = networkCallsEnabled;
    }

    public static class Builder {
        boolean networkCalls;

        public Builder enableNetworkCalls(boolean enabled) {
            networkCalls = enabled;
            return this;
        }

        public FraudForceConfiguration build() {
            return new FraudForceConfiguration(networkCalls);
        }
    }
}
