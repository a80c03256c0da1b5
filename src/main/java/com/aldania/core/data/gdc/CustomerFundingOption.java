package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.CustomerFundingOptionTypeEnum;

/**
 * Describes a possible course of action for a remote deposit request.
 * Included in CheckAcceptDepositDetailResponse objects.
 */
public class CustomerFundingOption
{
    // The type of the funding option.
    public CustomerFundingOptionTypeEnum CustomerFundingOptionType;
    
    // The delay, in days, associated with the option.
    public Integer DelayDays;

    // The fee associated with the option.
    public Money Fee;
}
