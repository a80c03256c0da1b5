// Stand-in for Firebase In-App Messaging's message stream; no campaigns arrive without a server.
// Shrunk lambdas: a keeps non-test campaigns, e keeps a campaign not yet shown, n passes the
// impressions on, s answers the (empty) fetch, q orders campaigns by priority, G hands a result to
// the stream's emitter (its onSuccess).
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

import java.util.Collections;

public class InAppMessageStreamManager {
    public static boolean a(InAppMessageStreamManager manager, CampaignProto.ThickContent content) {
        return !content.isTestCampaign;
    }

    public static CampaignProto.ThickContent e(CampaignProto.ThickContent content, Boolean alreadyImpressed) {
        return Boolean.TRUE.equals(alreadyImpressed) ? null : content;
    }

    public static CampaignImpressionList n(InAppMessageStreamManager manager, Object listener, CampaignImpressionList impressions) {
        return impressions;
    }

    public static FetchEligibleCampaignsResponse s(InAppMessageStreamManager manager, CampaignImpressionList impressions, InstallationIdResult id) {
        // Always empty, so no campaign ever reaches the filters and ordering; the cache expiry is
        // set 86,400,000 ms (one day) ahead.
        return new FetchEligibleCampaignsResponse(Collections.emptyList(), System.currentTimeMillis() + 86400000L);
    }

    public static int q(CampaignProto.ThickContent first, CampaignProto.ThickContent second) {
        return Integer.compare(first.priority, second.priority);
    }

    public static void G(Object emitter, Object result) {
        try {
            emitter.getClass().getMethod("onSuccess", Object.class).invoke(emitter, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
