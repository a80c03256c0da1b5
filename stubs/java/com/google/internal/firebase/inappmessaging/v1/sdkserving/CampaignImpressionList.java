// Stand-in for Firebase In-App Messaging's list of campaign impressions (immutable).
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CampaignImpressionList {
    public final List<CampaignImpression> impressions;

    public CampaignImpressionList(List<CampaignImpression> impressions) {
        this.impressions = Collections.unmodifiableList(new ArrayList<>(impressions));
    }
}
