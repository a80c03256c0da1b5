/*
 * Paging request for payment history: start date, number of days, maximum payments and a paging
 * token.
 */
package com.zenlero.data.gdc;

import java.util.Date;

public class PaymentHistoryRequest
{
	public int MaxNumberOfPayments;
	public int NumOfDays;
	public String PagingToken;
	public Date StartDate;

	public PaymentHistoryRequest()
	{
	}

	/**
	 * Stores the Date reference as given, without copying it.
	 */
	public PaymentHistoryRequest(Date startDate, int numOfDays,
			int maxNumberOfPayments, String pagingToken)
	{
		StartDate = startDate;
		NumOfDays = numOfDays;
		MaxNumberOfPayments = maxNumberOfPayments;
		PagingToken = pagingToken;
	}
}
