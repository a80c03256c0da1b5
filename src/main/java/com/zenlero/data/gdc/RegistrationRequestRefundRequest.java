/*
 * Final request body carrying card number, CVV, PIN, name, address, reason and comments for a
 * registration refund.
 */
package com.zenlero.data.gdc;

public final class RegistrationRequestRefundRequest
{
	public String PAN;
	public String CVV;
	public String RefundReason;
	public String Address1;
	public String Address2;
	public String City;
	public String State;
	public String ZipCode;
	public String Pin;
	public String FirstName;
	public String LastName;
	public String Comments;
}
