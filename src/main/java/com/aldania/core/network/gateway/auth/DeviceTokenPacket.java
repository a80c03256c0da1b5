/*
 * Asks the user-agent endpoint for a device token by sending a device id and utility key, and
 * parses the reply into a DeviceTokenResponse whose devicetoken field carries the result. The
 * constructor builds and serializes the request; setResponse, called with the raw reply, stores
 * the typed response and registers it with the base class.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class DeviceTokenPacket extends GatewayBasePacket
{
    public static String URI_DEVICE_TOKEN = "auth/v1/UserAgents/DeviceTokens";

    private DeviceTokenResponse mGdcGatewayResponse;

    public DeviceTokenPacket(String uniqueDeviceId, int utilityKey)
    {
        super(SessionManager.instance);

        Request request = new Request(uniqueDeviceId, utilityKey);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_DEVICE_TOKEN;
    }

    public DeviceTokenResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, DeviceTokenResponse.class);

        setGdcResponse(mGdcGatewayResponse);

    }

    public class Request
    {
        /**
         * These lower-case field names become the JSON keys as written when the shared Gson
         * instance keeps its default naming, so renaming them changes the request body.
         */
        public String uniquedeviceid;
        public int utilitykey;

        public Request(String uniqueDeviceId, int utilityKey)
        {
            uniquedeviceid = uniqueDeviceId;
            utilitykey = utilityKey;
        }
    }

    public class DeviceTokenResponse extends GdcGatewayResponse
    {
        public String devicetoken;
    }
}
