/*
 * Reward summary with balances, accrual counters, expiry and redeemable dates, status list and
 * per-month cycle entries, all public and without logic.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.extension.GDArray;

import java.util.Date;

public class RewardInformation {
    /**
     * Non-static inner class, so each MonthlyInfo instance needs an enclosing RewardInformation
     * instance to be created.
     */
    public class MonthlyInfo
    {
        public Money MonthlyRewardTotal;
        public Date MonthlyStartDate;
        public Date MonthlyEndDate;
    }
    public Date ExpiryDate;
    public Money AccruedBalance;
    public int MonthsAccrued;
    public int MonthsTotal;
    public RewardType RewardType;
    public GDArray<RewardStatusEnum> RewardStatusList;
    public GDArray<MonthlyInfo> MonthlyCycleList;
    public Money RedeemableBalance;
    public Date RedeemableDate;
}
