/*
 * Cash reward record: an eligibility flag and the reward balance as Money.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class CashRewardInfo {
    public boolean IsRewardEligible;
    public Money   RewardBalance;
}
