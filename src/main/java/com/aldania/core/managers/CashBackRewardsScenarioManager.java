/*
 * Checks run in a fixed order, and the first match wins. In the previous year, BadAccount beats
 * NegativeBalance, which beats a near expiry date. Any other reward type takes the current-year
 * path, where InitiateState comes before the limit and standing checks.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.CashBackRewardsScenarioEnum;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Picks the cash back card scenario of one reward year from its type, statuses and dates (the
 * table at the top of ZenleRoCashBackRewardsInfoLayout). Pending (current year): A just started,
 * B bad standing, C reached the limit, D both, E redeemable soon, A1 otherwise. Available
 * (previous year): G bad account, H negative balance, I expiring soon, F otherwise.
 */
public final class CashBackRewardsScenarioManager {

    /** "Soon": within this many days. */
    public static final long SOON_DAYS = 30;

    private CashBackRewardsScenarioManager() {
    }

    public static CashBackRewardsScenarioEnum getScenario(RewardInformation info) {
        List<RewardStatusEnum> statuses = info.RewardStatusList;
        // Any RewardType other than PreviousRewardYear, null included, takes the current-year
        // branch.
        if (info.RewardType == RewardType.PreviousRewardYear) {
            if (has(statuses, RewardStatusEnum.BadAccount)) {
                return CashBackRewardsScenarioEnum.G;
            }
            if (has(statuses, RewardStatusEnum.NegativeBalance)) {
                return CashBackRewardsScenarioEnum.H;
            }
            if (isSoon(info.ExpiryDate)) {
                return CashBackRewardsScenarioEnum.I;
            }
            return CashBackRewardsScenarioEnum.F;
        }
        // InitiateState wins even when bad standing or the limit also apply.
        if (has(statuses, RewardStatusEnum.InitiateState)) {
            return CashBackRewardsScenarioEnum.A;
        }
        // BadMMFStatus counts only here; the previous-year branch never looks at it.
        boolean badStanding = has(statuses, RewardStatusEnum.BadAccount)
                || has(statuses, RewardStatusEnum.NegativeBalance)
                || has(statuses, RewardStatusEnum.BadMMFStatus);
        boolean reachedLimit = has(statuses, RewardStatusEnum.MaximumBalance);
        if (reachedLimit) {
            // For example, MaximumBalance with NegativeBalance gives D, while MaximumBalance alone
            // gives C.
            return badStanding ? CashBackRewardsScenarioEnum.D : CashBackRewardsScenarioEnum.C;
        }
        if (badStanding) {
            return CashBackRewardsScenarioEnum.B;
        }
        if (isSoon(info.RedeemableDate)) {
            return CashBackRewardsScenarioEnum.E;
        }
        return CashBackRewardsScenarioEnum.A1;
    }

    public static CashBackRewardsScenarioEnum scenarioFor(RewardInformation info) {
        return getScenario(info);
    }

    private static boolean has(List<RewardStatusEnum> statuses, RewardStatusEnum status) {
        // A null status list counts as having no status at all.
        return statuses != null && statuses.contains(status);
    }

    private static boolean isSoon(Date date) {
        if (date == null) {
            return false;
        }
        // toDays truncates toward zero: 30 days and 23 hours ahead gives 30, which is soon, while
        // 31 days is not. A date 10 hours past also gives 0 and counts as soon.
        long days = TimeUnit.MILLISECONDS.toDays(date.getTime() - System.currentTimeMillis());
        return days >= 0 && days <= SOON_DAYS;
    }
}
