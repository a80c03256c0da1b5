package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * Contains information about the state of the user's Cash Back rewards balance.
 */
public class CashRewardInfo
{
    // True for users who are eligible to receive Cash Back rewards; false for ineligible users.
    public boolean IsRewardEligible;

    // The amount of cash back that the user has earned.
    public Money RewardBalance;
}
