/*
 * Builds the shared request headers and response parsing for gateway packets; each subclass sets
 * m_uri and overrides setResponse and getHttpMethod. Request headers come from
 * createRequestHeaders, which adds a per-call RequestId, an Authorization value, a DeviceType that
 * is sent once and then cleared, and an Originator. Subclasses call super.setResponse and then
 * createGdcGatewayResponse, which turns the body into a typed response whose Response field always
 * ends up non-null. extractFlexResponse then pulls a JSON string embedded in the gateway response
 * and parses it into a second type, keeping the raw text in mFlexResponseString.
 */
package com.aldania.core.network.gateway;

import android.util.Pair;

import com.aldania.core.data.gdc.GatewayErrors;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ResponseFields;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayBasePacket extends GdcPacket
{
    /**
     * Sent as the Originator header on every request built by createRequestHeaders.
     */
    private static final String GATEWAY_CLIENT    = "FlexClient";
    private static final String GATEWAY_V2_CLIENT = "FlexV2Client";

    public GatewayBasePacket(SessionManager sessionObj)
    {
        super(sessionObj);
    }

    /**
     * No version segment is added here; the subclasses shown carry the version inside m_uri, as in
     * account/v2/....
     */
    @Override
    public String getVersionPath()
    {
        return "";
    }

    /**
     * Filled by extractFlexResponse: the embedded JSON text, or "" when none was found.
     */
    private String mFlexResponseString;
    public String getFlexResponseString() { return mFlexResponseString; }
    /**
     * The typed response re-serialized after any synthesized Response was added, so it can differ
     * from the raw body.
     */
    private String mGdcGatewayResponseString;
    public String getGdcGatewayResponseString() { return mGdcGatewayResponseString; }

    public <T extends GdcGatewayResponse> T createGdcGatewayResponse(String s, Class<T> classOfT)
    {
        // A null, empty or non-object body (isValidJson rejects a JSON array too) is replaced by a
        // default-valued response, so the parse below never sees bad input.
        if (LptUtil.isNullOrEmpty(s) || isValidJson(s) == false)
        {
            // Use an empty GdcGatewayResponse so each field gets its default value.
            GdcGatewayResponse gdcGatewayResponse = new GdcGatewayResponse();
            s = mGson.toJson(gdcGatewayResponse);
        }

        T gdcResponse = mGson.fromJson(s, classOfT);

        // If the API gave no Response field, build one from the HTTP status code.
        if (gdcResponse.Response == null)
        {
            ResponseFields fields = new ResponseFields();
            int statusCode = getStatusCode();
            // Only 200 to 299 counts as success; for example 404 gives Code 404 with the failure
            // detail, while 204 gives Code 0.
            if (statusCode < HttpURLConnection.HTTP_OK || statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
            {
                fields.Code = statusCode;
                fields.Detail = "Gateway API HTTP Failure";
            }
            else
            {
                // Set code=0 (Success)
                fields.Code = 0;
                fields.Detail = "Success";
            }

            gdcResponse.Response = fields;
        }

        mGdcGatewayResponseString = mGson.toJson(gdcResponse);
        return gdcResponse;
    }

    /**
     * When mDeviceType equals this value and no explicit header is set, no Authorization header is
     * sent.
     */
    public static final String RECAPTCHA_DEVICE_TYPE = "3";
    public static final String GATEWAY_BEARER = "Bearer ";

    /**
     * Takes precedence over the default bearer value and is never cleared, so it applies to every
     * later request from this packet.
     */
    public String mAuthorizationHeader;
    public String mDeviceType;

    /**
     * Only a JSON object passes; the parse error message is logged before returning false.
     */
    private boolean isValidJson(String response)
    {
        try
        {
            new JSONObject(response);
        }
        catch(JSONException je)
        {
            Logging.e(je.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Method is used to add request headers required as part of request.
     * @return available request header.
     */
    @Override
    public List<Pair<String, String>> createRequestHeaders() {
        List<Pair<String,String>> httpHeaders = super.createRequestHeaders();
        // A new UUID is generated on each call, so building the headers twice gives two different
        // ids.
        httpHeaders.add(new Pair<>("RequestId", UUID.randomUUID().toString()));
        if (LptUtil.isNullOrEmpty(mAuthorizationHeader) == false)
        {
            httpHeaders.add(new Pair<>("Authorization", mAuthorizationHeader));
        }
        else
        {
            if (RECAPTCHA_DEVICE_TYPE.equals(mDeviceType) == false)
            {
                httpHeaders.add(new Pair<>("Authorization", GATEWAY_BEARER + mSessionManager.profileId));
            }
        }

        if (LptUtil.isNullOrEmpty(mDeviceType) == false) {
            httpHeaders.add(new Pair<>("DeviceType", mDeviceType));
            // Cleared after one use, so with mDeviceType "3" the first call sends DeviceType 3 and
            // no Authorization, and a second call sends Bearer plus profileId and no DeviceType.
            mDeviceType = null;
        }

        httpHeaders.add(new Pair<>("Originator", GATEWAY_CLIENT));
        return httpHeaders;
    }

    /**
     * Returns null when no embedded JSON string is found.
     */
    public <T extends GdcResponse> T extractFlexResponse(GdcGatewayResponse gdcGatewayResponse, Class<T> classOfT)
    {
        T flexResponse = null;

        if (LptUtil.isNotNull(gdcGatewayResponse)
            && gdcGatewayResponse.authproviderinfo != null)
        {
            mFlexResponseString = gdcGatewayResponse.authproviderinfo;
        }

        // True only when the error list is non-empty and its first entry has additionalinfo.
        boolean containsErrorADD = gdcGatewayResponse == null
                                   || gdcGatewayResponse.errors == null
                                   || gdcGatewayResponse.errors.size() <= 0
                                   || gdcGatewayResponse.errors.get(0).additionalinfo == null
                                   ? false : true;
        if (containsErrorADD)
        {
            // Assigned after authproviderinfo, so error additionalinfo wins when both are present.
            mFlexResponseString = gdcGatewayResponse.errors.get(0).additionalinfo;
        }

        if (LptUtil.isNullOrEmpty(mFlexResponseString))
        {
            mFlexResponseString = "";
        }
        else
        {
            flexResponse = mGson.fromJson(mFlexResponseString, classOfT);
        }

        return flexResponse;
    }

} // com.aldania.core.network.gateway.GatewayBasePacket
