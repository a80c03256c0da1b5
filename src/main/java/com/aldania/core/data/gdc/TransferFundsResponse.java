/*
 * Response reporting transfer status, decline reason, nullable transfer key, and balances of
 * source and destination after the call.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.DeclineReasonEnum;
import com.aldania.core.data.gdc.enums.TransferStatusEnum;

public class TransferFundsResponse extends GdcResponse {
    public TransferStatusEnum TransferStatus;
    public DeclineReasonEnum DeclineReason;
    public Integer TransferKey;
    public Money SourceBalance;
    public Money DestinationBalance;
}
