/*
 * Payment details holding one one-time payment and a list of recurring payments.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class PaymentDetailsFields {
    public OneTimePaymentFields OneTimePayment;
    public ArrayList<RecurringPaymentFields> RecurringPayment;
}
