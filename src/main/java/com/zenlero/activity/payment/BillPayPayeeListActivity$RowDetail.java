/*
 * One payee list row: the payee, plus the date, amount and kind of the single payment chosen for
 * it.
 */
package com.zenlero.activity.payment;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.PayeeFields2;

import java.util.Date;

final class BillPayPayeeListActivity$RowDetail {
    public PayeeFields2 payee;
    public Date date;
    public Money amount;
    public BillPayPayeeListActivity$PaymentInfo paymentInfo;

    public BillPayPayeeListActivity$RowDetail() {
    }
}
