package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PayeeResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

import java.net.URLEncoder;

/**
 * This packet is used to search for a Payee.<p>
 * <b>GET - /Payment/Payee/Search</b>
 * <br>See <i>{@link PayeeResponse}</i> for response data
 *
 */
public class SearchPayeePacket extends GdcPacket
{

	String mUri = null;
    
	PayeeResponse mResponse = null;
	
	/**
	 * 
	 * @param sess Session context
	 * @param searchTerm String to search
	 * @param searchType Search Type
	 * @param maxResult max number of result
	 */
	public SearchPayeePacket(SessionManager sess, String searchTerm, String searchType, int maxResult)
	{
		super(sess);
		
		// Only the search term is URL-encoded, using the platform default charset; searchType goes
		// in as is.
		mUri = "Payment/Payee/Search?searchTerm="+ URLEncoder.encode(searchTerm);
		
		if(searchType != null && searchType.length() > 0)
		{
			mUri = mUri + "&searchType=" + searchType;
		}
		
		
		// maxCount is left out when maxResult is zero or negative.
		if(maxResult > 0)
			mUri = mUri + "&maxCount=" + maxResult;
	}
	
	@Override
	public int getHttpMethod()
	{
		// The only packet here that returns 0; the others return 1.
		return 0;
	}

	@Override
	public String getUri()
	{
		return mUri;
	}
	
	@Override
	public void setResponse(String responseData)
	{
		super.setResponse(responseData);
		
		mResponse = mGson.fromJson(responseData, PayeeResponse.class);
		setGdcResponse(mResponse);
	}
	
	public PayeeResponse getPayeeResponse()
	{
		return mResponse;
	}
}
