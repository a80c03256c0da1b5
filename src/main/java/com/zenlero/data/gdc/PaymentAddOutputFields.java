/*
 * Response extending GdcResponse with the result of adding a payment: model, transaction and
 * confirmation IDs, next payment date, result info, claim and transfer data, and notification
 * details.
 */
package com.zenlero.data.gdc;

import java.util.Date;

public class PaymentAddOutputFields extends GdcResponse
{
	public String ModelID;

	public String TransactionID;

	public String ConfirmationNumber;

	public Date NextPaymentDate;

	public ResultInfoFields ResultInfo;

	public String ClaimId;

	/**
	 * The boxed Integer and Boolean fields stay null when unset, unlike int or boolean.
	 */
	public Integer SequenceNUmber;

	public String TransferToken;

	public String PayeeReferenceID;

	public String NotificationMessage;

	public Boolean NotificationSent;

	public String NotificationSubject;
}
