// Stand-in for Firebase In-App Messaging's impression store. Shrunk lambdas: a adds an impression to
// the list, f removes the impressions of the given campaigns.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpression;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImpressionStorageClient {
    public static CampaignImpressionList a(ImpressionStorageClient client, CampaignImpression impression, CampaignImpressionList list) {
        List<CampaignImpression> all = new ArrayList<>(list.impressions);
        all.add(impression);
        return new CampaignImpressionList(all);
    }

    public static CampaignImpressionList f(ImpressionStorageClient client, Set<?> campaignIds, CampaignImpressionList list) {
        List<CampaignImpression> kept = new ArrayList<>();
        for (CampaignImpression i : list.impressions) {
            if (!campaignIds.contains(i.campaignId)) {
                kept.add(i);
            }
        }
        return new CampaignImpressionList(kept);
    }
}
