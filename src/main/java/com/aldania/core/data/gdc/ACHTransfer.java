/*
 * ACH transfer record: transfer, external account and account IDs, an integer direction code, a
 * status enum, a Money amount, and transfer and estimated delivery dates.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.ACHTransferStatusEnum;

import java.util.Date;

public class ACHTransfer {
    public String TransferID;
    public String ExternalAccountID;
    public String AccountID;
    public int TransferDirection;
    public ACHTransferStatusEnum TransferStatus;
    public Money Amount;
    public Date TransferDate;
    public Date EstimatedDeliveryDate;
}
