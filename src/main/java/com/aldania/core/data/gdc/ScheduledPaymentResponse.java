/*
 * Response carrying the payment-add output and an account balance.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class ScheduledPaymentResponse extends GdcResponse {
    public PaymentAddOutputFields PaymentAddOutput;
    public Money AccountBalance;
}
