package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.AddPayeeResponse;
import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.UpdatePayeeRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * This packet is used to add a new Payee into a user's payee list.<p>
 * <b>POST - /Payment/Payee/Add</b>
 * <br>See <i>{@link AddPayeeResponse}</i> for response data
 *
 */
public final class	AddPayeePacket
	extends GdcPacket {
	
	/**
	 * Stays null until setResponse runs, so getPayeeResponse returns null before a reply arrives.
	 */
	AddPayeeResponse	mResponse	= null;
	
	/**
	 * 
	 * @param sess		Session context
	 * @param payee		The new payee. Note: payee ID is returned by the response
	 */
	public		AddPayeePacket(SessionManager sess, PayeeFields2 payee) {
		super(sess);
		
		// The add call reuses the update request wrapper, so both endpoints get the same body
		// shape.
		setRequestString(mGson.toJson(new UpdatePayeeRequest(payee)));
	}
	
	@Override
	public final int		getHttpMethod()
		{return 1;}
	
	@Override
	public final String		getUri()
		{return "Payment/Payee/Add";}
	
	/**
	 * 
	 * @return	The response data
	 */
	public final AddPayeeResponse		getPayeeResponse()
		{return mResponse;}
	
	@Override
	public final void		setResponse(String responseData) {
		super.setResponse(responseData);
		
		// The parsed reply is kept here and also handed to the base class through setGdcResponse.
		mResponse	= mGson.fromJson(responseData, AddPayeeResponse.class);

		setGdcResponse(mResponse);
	}
}
