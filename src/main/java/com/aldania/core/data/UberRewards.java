/*
 * Mutable holder for a map of required agreements keyed by AgreementTypeEnum and five boolean
 * flags that start false.
 */
package com.aldania.core.data;

import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

public class UberRewards {
    public static final String UCB1 = "UCB1";
    public static final String NB100 = "NB100";
    public HashMap<AgreementTypeEnum, SubscriptionAgreement> mRequiredAgreements;
    public boolean mIsCashBackRewardsEnabled;
    public boolean mIsCashBackRewardsEnrolled;
    public boolean mIsNegativeBalanceEnabled;
    public boolean mIsNegativeBalanceEnrolled;
    public boolean mHasEverEnrolled;
    /**
     * init
     */
    public UberRewards()
    {
        // The map starts empty rather than null; putting a second agreement under the same enum
        // key replaces the first.
        this.mRequiredAgreements = new HashMap<AgreementTypeEnum, SubscriptionAgreement>();
    }
}
