package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.TransferTypeEnum;

import java.util.Date;

/**
 * TransferDate set only for a future transfer.
 */
public class TransferFundsRequest
{
	/**
	 * Source account Id of the amount being transferred.
	 */
	public String SourceAccountID;
	
	/**
	 * Destination account Id of the amount being transferred.
	 */
	public String DestinationAccountID;
	
	/**
	* Amount to be transferred.
	**/
	public Money Amount;
	
	/**
	* Costumer's note of the transfer.
	**/
	public String Description;
	
	/**
	* Type of the transfer of the transfer.
	**/
	public TransferTypeEnum TransferType;
	
	/**
	* Date set for a future transfer.
	**/
	public Date TransferDate;
}
