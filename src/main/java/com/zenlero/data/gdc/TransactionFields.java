/*
 * Transaction record with IDs, amounts, dates, status, merchant and transfer details;
 * getDisplayDate chooses which date to show.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.MerchantCategoryTypeEnum;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.data.gdc.enums.TransactionStageEnum;
import com.zenlero.data.gdc.enums.TransferStatusEnum;

import java.util.Date;

public class TransactionFields
{
	public String TransactionID;
	
	public String BillCycleID;
	
	public String Description;
	
	public Money Amount;
	
	public Money CurrentBalance;
	
	public Date TransactionDate;
	
	public Date PostDate;
	
	public Date FundsAvailableDate;
	
	public TransferStatusEnum Status;
	
	public String AccountToken;
	
	public String Merchant;
	
	public String MerchantCategory;
	
	public MerchantCategoryTypeEnum MerchantCategoryType;
	
	public String MerchantCity;
	
	public String MerchantState;
	
	public String ZipCode;
	
	/**
	 * Boxed Boolean and Integer fields can be null when absent, so unboxing them directly can
	 * throw NullPointerException.
	 */
	public Boolean Cancelable;
	
	public Boolean IsCredit;
	
	public Integer DestinationAccountKey;
	
	public Integer SourceAccountKey;
	
	public Integer TransferType;
	
	public Integer DeclineReason;
	
	/**
	 * Prefers PostDate: a pending item with null PostDate shows its TransactionDate, and if both
	 * are null the result is null.
	 */
	public Date getDisplayDate()
	{
		return PostDate != null ? PostDate : TransactionDate;
	}
	
	public String Type;
	
	public TransactionReferenceType TransactionReferenceType;
	
	public String TransactionReferenceID;
	
	public TransactionStageEnum TransactionStage;
}
