/*
 * Checks a card before login by sending its normalized number with the device id as the bearer
 * value. The reply is parsed as a ValidateCardResponse, and when it carries error code 10071 its
 * error details are decoded as a FundingDelayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.ValidateCardRequest;
import com.aldania.core.data.gateway.ValidateCardResponse;
import com.aldania.core.data.gdc.FundingDelayResponse;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

public class ValidateCardPacket extends RegistrationV2BasePacket
{
    public ValidateCardPacket(ValidateCardRequest request)
    {
        // Normalizes in place, so the caller's request object also holds the normalized number
        // afterwards; this must happen before toJson for the sent body to carry it.
        request.cardnumber = LptUtil.normalizeCardNumber(request.cardnumber);
        // The authorization header uses the session's device id as the bearer value.
        mAuthorizationHeader = "Bearer " + mSessionManager.deviceId;
        this.setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "auth/v1/prelogin/tokens/pce";
    }

    @Override
    public void setResponse(String str)
    {
        super.setResponse(str);
        ValidateCardResponse response = createGdcGatewayResponse(str,  ValidateCardResponse.class);
        // The null check comes first so findErrorCode never gets a null; for any other error code,
        // mFlexResponse stays unset.
        if(!LptUtil.isNull(response) && GdcResponse.findErrorCode(response, 10071)){
            response.mFlexResponse = extractFlexResponse(response ,FundingDelayResponse.class);
        }
        setGdcResponse(response);
    }
}
