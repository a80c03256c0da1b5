package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

public class DeletePayeePacket extends GdcPacket {
	
	private final String mUri;
	
	/**
	 * 
	 * @param sess		Session context
	 * @param payeeId	ID of the payee to delete
	 * @param payeeType	null or empty string if no type desired in Uri
	 */
	public		DeletePayeePacket(SessionManager sess, String payeeId, String payeeType) {
		super(sess);
		
		// There is no request body; the payee ID and optional type travel only in the URI.
		final StringBuilder sb = new StringBuilder("Payment/Payee/Delete/");
		sb.append(payeeId);
		// The query part is added only for a non-empty type, e.g.
		// "Payment/Payee/Delete/42?PayeeType=x".
		if (!LptUtil.isNullOrEmpty(payeeType)) {
			sb.append("?PayeeType=");
			sb.append(payeeType);
		}
		
		mUri = sb.toString();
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
