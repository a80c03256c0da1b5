package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.CheckDepositStatusEnum;
import com.aldania.core.extension.GDArray;

import java.util.Date;

/**
 * Contains information about a remote deposit.
 */
public class CheckAcceptDepositDetailResponse extends GdcResponse
{
    // The amount of the deposit.
    public Money Amount;

    // The date on which the deposit will post to the target account.
    public Date DepositDate;

    // The status of the remote deposit.
    public CheckDepositStatusEnum CheckDepositStatus;

    // A set of customer funding options representing possible outcomes for the deposit.
    public GDArray<CustomerFundingOption> CustomerFundingOptions;
    
    // The date that the deposit was initiated.
    public Date SubmittedDate;
}
