/*
 * Payment details holding a list of recurring payments and one one-time payment.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class PaymentDetailsFields
{
	public ArrayList<RecurringPaymentFields> RecurringPayment;
	public OneTimePaymentFields OneTimePayment;
}
