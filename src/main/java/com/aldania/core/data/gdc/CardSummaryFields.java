/*
 * Card summary holder; AvailableBalance is a plain int, billing cycle bounds are strings and only
 * the activation date is a Date.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class CardSummaryFields
{
	public int AvailableBalance;
	public String CardID;	
	public String BillingCycleStart;
	public String BillingCycleEnd;
	public String LastFourDigits;
	public String NickName;
	public String ProductID;
	public String ProductName;
	public String Status;
	public String WebSkinID;
	public String AccountID;
	public Date ActiviationDate;
	
}
