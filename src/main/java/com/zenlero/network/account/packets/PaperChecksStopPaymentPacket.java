/*
 * Sends a stop-payment request for one check of one account, with the caller's note, as a JSON
 * body. The reply is parsed only as a plain GdcResponse.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class PaperChecksStopPaymentPacket extends GdcPacket {


	public PaperChecksStopPaymentPacket(SessionManager sessionManager, String accountID, String checkNumber, String note) {
		super(sessionManager);

		m_uri = "Payment/WrittenCheck/StopPayment";
		
		String json = mGson.toJson(new Request(accountID, checkNumber, note));
		super.setRequestString(json);
	}

	@Override public int getHttpMethod() { return 1; }
	
	@Override public void setResponse(String response)
	{
		super.setResponse(response);
		
		GdcResponse gdcResponse = mGson.fromJson(response, GdcResponse.class);
		setGdcResponse(gdcResponse);
	}

	/**
	 * Gson writes these public field names as the JSON keys AccountID, CheckNumber and Note. The
	 * values are stored exactly as passed in.
	 */
	public static class Request
	{
		public String AccountID;
		public String CheckNumber;
		public String Note;

		public Request(String accountID, String checkNumber, String note) {
			this.AccountID = accountID;
			this.CheckNumber = checkNumber;
			this.Note = note;
		}
	}
}
