/*
 * Fetches the agreements tied to partner-induced subscriptions for one account and can condense
 * them into an UberRewards summary. The constructor builds the query from the account id, and
 * setResponse parses the reply into mResponse. The static cache's extract walks the subscription
 * details to fill the summary's flags and its map of required agreements keyed by agreement type.
 */
package com.aldania.core.network.account.packets;

import devinfo.StringUtils;

import com.aldania.core.data.UberRewards;
import com.aldania.core.data.gdc.GetAgreementsForPartnerInducedSubscriptionsResponse;
import com.aldania.core.data.gdc.PartnerInducedSubscriptionDetail;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

public class GetAgreementsForPartnerInducedSubscriptionsPacket extends GdcPacket
{

    public static final GdcCache<UberRewards,
        GetAgreementsForPartnerInducedSubscriptionsResponse> cache = new
        GdcCache<UberRewards, GetAgreementsForPartnerInducedSubscriptionsResponse>
            (3600000L)
    {
        // Returns null when the subscription list is null or empty, so no summary exists rather
        // than one with default flags.
        @Override
        public UberRewards extract(GetAgreementsForPartnerInducedSubscriptionsResponse response)
        {
            if (LptUtil.isNullOrEmpty(response.AgreementsForPartnerInducedSubscriptions))
            {
                return null;
            } else
            {
                UberRewards uberRewards = new UberRewards();

                for (PartnerInducedSubscriptionDetail psd : response
                    .AgreementsForPartnerInducedSubscriptions)
                {
                    // Only details with short name "NB100" or "UCB1" set flags; any other detail
                    // still contributes its required agreements below. If a short name repeats,
                    // the last matching detail decides the flags.
                    if (psd.SubscriptionShortName.equals("NB100"))
                    {
                        uberRewards.mIsNegativeBalanceEnabled = psd.PartnerEnabled;
                        uberRewards.mIsNegativeBalanceEnrolled = psd.Enrolled;
                    } else if (psd.SubscriptionShortName.equals("UCB1"))
                    {
                        uberRewards.mIsCashBackRewardsEnabled = psd.PartnerEnabled;
                        uberRewards.mIsCashBackRewardsEnrolled = psd.Enrolled;
                    }
                    // Agreements from every detail go into one map keyed by type.
                    for (SubscriptionAgreement sa : psd.RequiredAgreements)
                    {
                        uberRewards.mRequiredAgreements.put(sa.AgreementType, sa);
                    }
                }

                SubscriptionAgreement partnerPPAgreement = uberRewards.mRequiredAgreements.get(
                    AgreementTypeEnum.PartnerPrivacyPolicy);
                // For example, if the PartnerPrivacyPolicy agreement is present with state
                // Accepted this is true; if it is missing or in any other state it is false.
                uberRewards.mHasEverEnrolled =
                    partnerPPAgreement != null && partnerPPAgreement.AgreementState ==
                        AgreementStateEnum.Accepted;
                return uberRewards;
            }
        }
    };

    public String mUri = null;
    public GetAgreementsForPartnerInducedSubscriptionsResponse mResponse = null;

    public String getUri()
    {
        return mUri;
    }

    public GetAgreementsForPartnerInducedSubscriptionsPacket(SessionManager manager,
        String accountId)
    {
        super(manager);
        // For example, accountId "A1" gives
        // "Account/PartnerInducedSubscriptions/Agreements?accountId=A1".
        mUri = StringUtils.concat(
            "Account/PartnerInducedSubscriptions/Agreements?accountId=", accountId);
    }

    @Override public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response,
            GetAgreementsForPartnerInducedSubscriptionsResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 0;
    }

    @Override public boolean isVersion3Packet() { return true; }
}
