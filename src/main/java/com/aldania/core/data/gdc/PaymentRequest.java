/*
 * Wrapper whose one field, PaymmentRequest, carries the PaymentRequestFields of a payment request.
 */
package com.aldania.core.data.gdc;

public class PaymentRequest {
	public PaymentRequestFields PaymmentRequest;
}
