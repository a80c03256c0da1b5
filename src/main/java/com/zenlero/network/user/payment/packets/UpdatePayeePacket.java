package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.UpdatePayeeRequest;
import com.zenlero.data.gdc.UpdatePayeeResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * This packet is used to update an existing Payee in a user's payee list.<p>
 * <b>POST - /Payment/Payee/Update</b>
 *
 */
public final class	UpdatePayeePacket
	extends GdcPacket {
	
	
	private final String		mUri;
	private UpdatePayeeResponse		mResponse	= null;
	
	/**
	 * 
	 * @param sess		Session context
	 * @param payeeID	ID of the payee to update
	 * @param payee		The updated payee data
	 */
	public		UpdatePayeePacket(SessionManager sess, String payeeID, PayeeFields2 payee) {
		super(sess);
		
		// The payee ID is in the path, and the body carries the same request shape as the add
		// call.
		mUri	= "Payment/Payee/Update/" + payeeID;
		
		UpdatePayeeRequest		msg	= new UpdatePayeeRequest(payee);
		
		setRequestString(mGson.toJson(msg));
	}
	
	@Override
	public final int		getHttpMethod()
		{return 1;}
	
	@Override
	public final String		getUri()
		{return mUri;}
	
	/**
	 * 
	 * @return	The response data 
	 */
	public final UpdatePayeeResponse		getPayeeResponse()
		{return mResponse;}
	
	@Override
	public final void		setResponse(String responseData) {
		super.setResponse(responseData);
		
		mResponse	= mGson.fromJson(responseData, UpdatePayeeResponse.class);

		setGdcResponse(mResponse);
	}
}
