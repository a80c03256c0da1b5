/*
 * History query with a start date, number of days, maximum payments and a paging token. The
 * four-argument constructor stores the Date reference as given. The no-argument constructor leaves
 * the ints at 0 and the references null.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class PaymentHistoryRequest {
    public int MaxNumberOfPayments;
    public int NumOfDays;
    public String PagingToken;
    public Date StartDate;

    public PaymentHistoryRequest() {
    }

    public PaymentHistoryRequest(Date startDate, int numOfDays, int maxNumberOfPayments, String pagingToken) {
        this.StartDate = startDate;
        this.NumOfDays = numOfDays;
        this.MaxNumberOfPayments = maxNumberOfPayments;
        this.PagingToken = pagingToken;
    }
}
