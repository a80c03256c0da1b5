// Stand-in for Firebase In-App Messaging's campaign cache: d (shrunk) keeps a fetched answer.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

public class CampaignCacheClient {
    public volatile FetchEligibleCampaignsResponse cached;

    public static void d(CampaignCacheClient client, FetchEligibleCampaignsResponse response) {
        client.cached = response;
    }
}
