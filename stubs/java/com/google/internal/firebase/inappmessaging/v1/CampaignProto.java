// Stand-in for Firebase In-App Messaging's campaign proto: a campaign's id, priority and test flag.
package com.google.internal.firebase.inappmessaging.v1;

public final class CampaignProto {
    private CampaignProto() {
    }

    public static class ThickContent {
        public final String campaignId;
        public final int priority;
        public final boolean isTestCampaign;

        public ThickContent(String campaignId, int priority, boolean isTestCampaign) {
            this.campaignId = campaignId;
            this.priority = priority;
            this.isTestCampaign = isTestCampaign;
        }
    }
}
