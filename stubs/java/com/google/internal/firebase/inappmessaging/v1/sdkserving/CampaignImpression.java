// Stand-in for Firebase In-App Messaging's record of one campaign shown.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

public class CampaignImpression {
    public final String campaignId;
    public final long impressionTimestampMillis;

    public CampaignImpression(String campaignId, long impressionTimestampMillis) {
        this.campaignId = campaignId;
        this.impressionTimestampMillis = impressionTimestampMillis;
    }
}
