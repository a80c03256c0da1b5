package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.AddBetaConsumerRequest;
import com.aldania.core.data.gdc.AddBetaConsumerResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Registration/BetaConsumer/Add Create a Beta Consumer (Adds
 * additional consumer to "Bank Accounts" that can only be used in the
 * Beta Release).
 * 
 */
public class AddBetaConsumerPacket extends GdcPacket {

	/**
	 * Relative endpoint path for this request; it is returned unchanged by getUri().
	 */
	String mUri = "Registration/BetaConsumer/Add";

	AddBetaConsumerResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param request
	 *            - AddBetaConsumerRequest object; its UserID is encrypted
	 *            before sending.
	 */
	public AddBetaConsumerPacket(SessionManager manager, AddBetaConsumerRequest request) {
		super(manager);
		// The caller's request object is modified in place: after construction its UserID holds
		// the encrypted value.
		request.UserID = encryptFieldValue(request.UserID);
		// The body is serialised once here, so later changes to the request object do not reach
		// the server.
		setRequestString(mGson.toJson(request));
	}

	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
		// Parsed after the base class has stored the raw response, then handed back through
		// setGdcResponse for common status handling.
		mResponse = mGson.fromJson(response, AddBetaConsumerResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return - AddBetaConsumerResponse : the response from the GDC with the
	 *         status of the add beta consumer request.
	 */
	public AddBetaConsumerResponse getAddBetaConsumerResponse() {
		return mResponse;
	}

}
