/*
 * Cancels a scheduled or recurring payment. The constructor splits the payment into a JSON body
 * and a cancel URI, and the reply is parsed as a plain GdcResponse. Merchant payments are
 * cancelled by transaction ID. Other payments are cancelled by a transfer token plus a payee
 * reference in the body.
 */
package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.enums.PayeeReferenceType;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

public class RemoveScheduledPaymentPacket extends GdcPacket
{	
	private class Request
	{
		public String	TransferToken;
		public String	ClaimCode;
		public String	PayeeReferenceId;
		public PayeeReferenceType	PayeeReferenceIdType;
	}
	
	private final String mUri;
	
	public RemoveScheduledPaymentPacket(SessionManager sess, String acctID, PaymentFields payment)
	{
		super(sess);
		String transactionid = payment.TransactionID();
		String paytype = payment.getPayeeType();
		// A non-empty recurring model ID makes this a recurring cancel, whatever the payee type.
		boolean isRecurring = !LptUtil.isNullOrEmpty(payment.RecurringPaymentModelID());
		String payRefId = payment.PayeeReferenceID();
		PayeeReferenceType payRefIdType	= payment.PayeeReferenceIDType();
		Request request = new Request();
		// getPayeeType must return non-null here, since it is dereferenced before the later empty
		// check.
		if (paytype.equalsIgnoreCase("merchant"))
		{
			request.ClaimCode = "";
			request.PayeeReferenceId = null;
			request.PayeeReferenceIdType	= PayeeReferenceType.Unknown;
		}
		else
		{
			// For non-merchant payees the transaction ID moves into the body as TransferToken, and
			// the URI carries "0" in its place.
			transactionid = "0";
			request.TransferToken = payment.TransactionID();

			if(payRefIdType == PayeeReferenceType.Phone) {
				// Phone references keep only their digits, e.g. "(555) 123-4567" becomes
				// "5551234567".
				request.PayeeReferenceId = payRefId.replaceAll("[^0-9]", "");
			}
			else	// preserve Email case if applicable
				request.PayeeReferenceId = payRefId;
			
			request.PayeeReferenceIdType	= payRefIdType;
		}
		setRequestString(mGson.toJson(request));
		
		// Uri: Payment/Scheduled/Cancel/{acctID}/{id}?IsRecurring={true|false}[&PayeeType={type}]
		StringBuilder str = new StringBuilder("Payment/Scheduled/Cancel/");
		str.append(acctID).append("/");
		if(isRecurring)
		{
			// Account "A1" with model "R9" gives
			// "Payment/Scheduled/Cancel/A1/R9?IsRecurring=true", followed by the payee type if
			// present.
			str.append(payment.RecurringPaymentModelID());
			str.append("?").append("IsRecurring=true");
		}
		else
		{
			str.append(transactionid);
        	str.append("?").append("IsRecurring=false");
		}
		
		
		if (!LptUtil.isNullOrEmpty(paytype))
		{
			str.append("&").append("PayeeType=").append(paytype);
		}

		mUri = str.toString();
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return mUri;
	}
	
	@Override
	public void		setResponse(String responseData) {
		super.setResponse(responseData);

		setGdcResponse(mGson.fromJson(responseData, GdcResponse.class));
	}
}
