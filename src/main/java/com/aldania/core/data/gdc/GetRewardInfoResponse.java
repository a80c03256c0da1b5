/*
 * Extends the common response with a reward type key, an award percentage as BigDecimal, a maximum
 * reward in Money, a required count and a GDArray of reward entries, and declares four int type
 * constants numbered 1 to 4.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.extension.GDArray;

import java.math.BigDecimal;

public class GetRewardInfoResponse extends GdcResponse {
    public static final int TYPE_GD_REWARDS = 1;
    public static final int TYPE_WMT_REWARDS = 2;
    public static final int TYPE_GDU_REWARDS = 3;
    public static final int TYPE_GDU_REWARDS_TWOPercent = 4;
    public int CashRewardTypeKey;
    public BigDecimal AwardPercentage;
    public Money MaxRewardAmount;
    public int RequiredMmfCount;
    public GDArray<RewardInformation> RewardInformationList;
}
