/*
 * Response payload that extends GdcResponse with the ID of a payment request.
 */
package com.aldania.core.data.gdc;

public class PaymentRequestResponse extends GdcResponse
{
	public String PaymentRequestID;
}
