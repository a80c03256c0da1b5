/*
 * Request naming an account ID and a subscription short name for an interstitial.
 */
package com.aldania.core.data.gateway;

public class SetInterstitialRequest {
    public String AccountId;
    public String SubscriptionShortName;
}
