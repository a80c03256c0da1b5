package com.zenlero.data.gdc;

/**
 * Balance is carried as a string rather than Money.
 */
public class ScheduledPaymentResponse extends GdcResponse
{
    /**
     * Values returned from the payment cancel invocation.
     */
    public PaymentAddOutputFields PaymentAddOutput;
    
    /**
     * Updated account balance after the payment is cancelled.
     */
    public String AccountBalance;
}
