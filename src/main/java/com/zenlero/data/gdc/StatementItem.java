package com.zenlero.data.gdc;

import com.zenlero.data.Money;

import java.util.Date;

/**
 * Opening and closing balances bound the statement period between StartDate and EndDate.
 */
public class StatementItem
{
	/**
	* Starting date of the period for the statement.
	**/
	public Date StartDate;
	
	/**
	* Ending date of the period for the statement.
	**/
	public Date EndDate;
	
	/**
	* Date the statement is available on the site.
	**/
	public Date AvailableDate;
	
	/**
	* Statement Id that represents the statement itself
	**/
	public String StatementId;
	
	/**
	* ContentType
	**/
	public String ContentType;
	
	/**
	* Balance at the beginning of the period of the statement.
	**/
	public Money OpeningBalance;
	
	/**
	* Balance at the ending of the period of the statement.
	**/
	public Money ClosingBalance;
}
