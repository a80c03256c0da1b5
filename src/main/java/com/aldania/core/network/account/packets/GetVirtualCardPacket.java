/*
 * Requests virtual card details for an account and decrypts the sensitive card fields after
 * parsing. The URI is built once in the constructor. setResponse parses the JSON with the
 * inherited mGson and decrypts fields in place. It then keeps the result in the public mResponse
 * field and also passes it to setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import devinfo.StringUtils;

import com.aldania.core.data.gdc.GetVirtualCardResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

//Fetch the virtual card details and decrypt its PAN, CVV and expiration date
public class GetVirtualCardPacket extends GdcPacket
{
	public String mUri = null;
	public GetVirtualCardResponse mResponse;

	public GetVirtualCardPacket(SessionManager sessionManager, String accountId)
	{
		super(sessionManager);

		mUri = StringUtils.concat("Account/VirtualCard?accountId=", accountId);
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);

		GetVirtualCardResponse gdcResp = mGson.fromJson(response, GetVirtualCardResponse.class);
		// mResponse is set before decryption, but it points to the same object, so it ends up
		// holding the decrypted values too.
		mResponse = gdcResp;
		if(LptUtil.isValidResponse(gdcResp)) {
			// All three fields are decrypted with Header.MessageID, so none is decrypted when the
			// header is missing.
			if(gdcResp.Header != null) {
				// Each field is checked on its own, so a reply can have its PAN decrypted while an
				// empty CVV is left as it is.
				if ( !LptUtil.isEmpty(gdcResp.PAN))
					gdcResp.PAN = decryptFieldValue(gdcResp.PAN, gdcResp.Header.MessageID);
				if ( !LptUtil.isEmpty(gdcResp.CVV))
					gdcResp.CVV = decryptFieldValue(gdcResp.CVV, gdcResp.Header.MessageID);
				if ( !LptUtil.isEmpty(gdcResp.ExpirationDate))
					gdcResp.ExpirationDate = decryptFieldValue(gdcResp.ExpirationDate, gdcResp.Header.MessageID);
			}
		}
		setGdcResponse(gdcResp);
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public boolean isVersion3Packet() {
		return true;
	}
}
