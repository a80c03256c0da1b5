/*
 * Sends an email update to user/Email/Update with method code 1, after normalizing and encrypting
 * the request's UserID in place; the reply is parsed only as a base GdcResponse, and there is no
 * typed getter.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.EmailUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class EmailUpdatePacket extends GdcPacket
{
    public static final int UPDATE_LOGIN_ID = 1;
    public static final int UPDATE_USER_PROFILE = 2;
    /**
     * The flags are bits, so UPDATE_BOTH is 1 | 2 = 3, and each flag can be tested with a bitwise
     * and.
     */
    public static final int UPDATE_BOTH = UPDATE_LOGIN_ID | UPDATE_USER_PROFILE;

    public EmailUpdatePacket(SessionManager sessionManager, EmailUpdateRequest request)
    {
    	super(sessionManager);
        request.UserID = encryptFieldValue(LptUtil.normalize(request.UserID));
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

	@Override
	public int getHttpMethod() {
		return 1;
	}

    @Override
    public String getUri() {
        return "user/Email/Update";
    }
}
