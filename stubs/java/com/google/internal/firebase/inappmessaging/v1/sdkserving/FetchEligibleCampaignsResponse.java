// Stand-in for Firebase In-App Messaging's fetch answer: the campaigns and when to ask again.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto;

import java.util.ArrayList;
import java.util.List;

public class FetchEligibleCampaignsResponse {
    public final List<CampaignProto.ThickContent> messages;
    public final long expirationEpochTimestampMillis;

    public FetchEligibleCampaignsResponse(List<CampaignProto.ThickContent> messages, long expiration) {
        this.messages = new ArrayList<>(messages);
        this.expirationEpochTimestampMillis = expiration;
    }
}
