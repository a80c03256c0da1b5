/*
 * Gateway response saying whether to show an interstitial and, through Mode, which subscription
 * action applies.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GetInterstitialResponse extends GdcGatewayResponse
{
    public boolean ShowInterstitial;
    public String SubscriptionShortName;

    /**
     * Tagged with the marker annotation below, which documents the intended values but enforces
     * nothing at runtime.
     */
    @GetInterstitialResponse.InterstitialSubscription
    public String Mode;

//region Constants
    public static final String SUBSCRIPTION_MODE_NONE = "0";
    public static final String SUBSCRIPTION_MODE_ENROLL_BACKUP = "1";
    public static final String SUBSCRIPTION_MODE_UNENROLL_BACKUP = "2";

    /**
     * SOURCE retention means the compiler discards the annotation, so reflection cannot read it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InterstitialSubscription {}

//endregion
}
