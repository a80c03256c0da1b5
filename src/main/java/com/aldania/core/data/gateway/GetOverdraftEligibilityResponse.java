/*
 * Gateway response describing overdraft opt-in and tier eligibility. It holds the current and
 * qualified tiers, the plan status, a cushion limit, an ineligibility reason and per-tier
 * conditions. Each OverdraftConditionsInfo pairs a tier with its condition details, its fee
 * details and its own cushion limit.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class GetOverdraftEligibilityResponse extends GdcGatewayResponse implements Serializable
{
    public Boolean OptinStatus;

    public ArrayList<OverdraftConditionsInfo> OverdraftConditions;

    public OverdraftTierEnum CurrentTier;

    public OverdraftTierEnum QualifiedTier;

    /**
     * Held as a string, not as Money, so it must be parsed before any arithmetic.
     */
    public String AccountOverdrawnAmountForFee;

    public OverdraftPlanStatusEnum OverdraftPlanStatus;

    public Money CushionLimit;

    public IneligibilityReasonKeyEnum IneligibilityReasonKey;

    /**
     * The nested types are non-static inner classes, so serializing one also serializes its
     * enclosing response.
     */
    public class OverdraftConditionsInfo implements Serializable
    {
        public OverdraftTierEnum Tier;

        public OverdraftConditionInfo OverdraftCondition;

        public OverdraftFeeInfo OverdraftFee;

        public Money CushionLimit;
    }

    public class OverdraftConditionInfo implements Serializable
    {
        public String PeriodDays;

        public String DDCount;

        public Money TotalDDAmount;
    }

    public class OverdraftFeeInfo implements Serializable
    {
        public String GracePeriodInHour;

        public Money FeeAmount;
    }
}
