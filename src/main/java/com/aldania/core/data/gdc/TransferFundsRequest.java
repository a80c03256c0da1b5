/*
 * Request to move an amount between two accounts with a transfer type, date and description.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.TransferTypeEnum;

import java.util.Date;

public class TransferFundsRequest {
    public String SourceAccountID;
    public String DestinationAccountID;
    public Money Amount;
    public TransferTypeEnum TransferType;
    public Date TransferDate;
    public String Description;
}
