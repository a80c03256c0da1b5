/*
 * Transfer result with balances, status, decline reason and key; fields are package-private,
 * visible only within this package.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.DeclineReasonEnum;
import com.zenlero.data.gdc.enums.TransferStatusEnum;

public class TransferFundsResponse extends GdcResponse
{
	Money SourceBalance;
	
	Money DestinationBalance;
	
	TransferStatusEnum TransferStatus;
	
	DeclineReasonEnum DeclineReason;
	
	Integer TransferKey;
}
