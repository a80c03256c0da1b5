/*
 * Serializable fields of one ACH transfer between an account and an external account: ids, dates,
 * amount, status, and a direction kept as a plain int.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.ACHTransferStatusEnum;

import java.util.Date;

/**
 * @description Serializable fields of an ACH Transfer
 */
public class ACHTransfer {
    public String AccountID;
    public Date EstimatedDeliveryDate;
    public String ExternalAccountID;
    public Date TransferDate;
    public int TransferDirection;
    public String TransferID;
    public Money Amount;
    public ACHTransferStatusEnum TransferStatus;
}
