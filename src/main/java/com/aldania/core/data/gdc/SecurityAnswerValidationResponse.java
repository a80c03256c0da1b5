package com.aldania.core.data.gdc;

/**
 * Package-private field, so only code in this package can read the session.
 */
public class SecurityAnswerValidationResponse extends GdcResponse
{
	/**
	 * Object containing the security challenge parameters associated with the the customer's request.
	 */
	OOWSessionFields OOWSession;
}
