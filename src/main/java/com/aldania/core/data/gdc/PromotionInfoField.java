/*
 * Promotion record with description, product and promotion codes, start and expiration dates, and
 * an int status.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class PromotionInfoField
{
	public String Description;
	public Date ExpirationDate;
	public String ProductID;
	public String PromotionCode;
	public Date StartDate;
	public int Status;
}
