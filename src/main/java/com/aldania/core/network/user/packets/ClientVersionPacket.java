/*
 * Requests User/ClientVersion/<version> with method code 0, optionally adding a featurename query,
 * and records whether that query was added so setResponse can copy the flag onto the parsed
 * ClientVersionResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.ClientVersionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class ClientVersionPacket extends GdcPacket {
    public ClientVersionResponse mResponse = null;
    /**
     * Stays false unless a feature name was appended.
     */
    private boolean hasFeatureName;
    public String mUri;

    public ClientVersionPacket(SessionManager sessionManager, String clientVersion, String featureName) {
        super(sessionManager);
        // With version "5.2" and feature "cards" the URI becomes
        // User/ClientVersion/5.2?featurename=cards; with a feature that LptUtil.isEmpty treats as
        // empty it stays User/ClientVersion/5.2.
        this.mUri = "User/ClientVersion/" + clientVersion;
        // Append the feature name as a query parameter when one is given
        if (!LptUtil.isEmpty(featureName))
        {
            this.mUri = this.mUri + "?featurename=" + featureName;
            hasFeatureName = true;
        }
    }

    public ClientVersionResponse getClientVersionResponse() {
        return mResponse;
    }

    @Override
    public String getUri() {
        return this.mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, ClientVersionResponse.class);
        mResponse.hasFeatureName = hasFeatureName;
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public boolean isUserMethodPacket() { return false; }
}
