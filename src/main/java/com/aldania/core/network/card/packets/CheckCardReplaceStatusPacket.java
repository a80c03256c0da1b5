/*
 * Checks the status of a card replacement for an account key. The key is formatted into the query
 * string once at construction. setResponse parses the reply into a CheckCardReplaceStatusResponse
 * that getGdcResponse returns.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gateway.CheckCardReplaceStatusResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CheckCardReplaceStatusPacket extends GdcPacket {
    public String mUri = "Card/ReplaceCardStatus?accountkey=%s";

    public CheckCardReplaceStatusPacket(String accountkey) {
        // Takes the global SessionManager.instance instead of a parameter.
        super(SessionManager.instance);
        // Replaces the template's single %s once. A null key gives "accountkey=null", and a later
        // write to the public mUri changes what getUri returns.
        mUri = String.format(mUri, accountkey);
    }

    @Override
    public int getHttpMethod() {
        // Returns 0, while the other card packets here return 1.
        return 0;
    }

    private CheckCardReplaceStatusResponse mResponse;

    /**
     * Returns this class's own field, which is null until setResponse runs.
     */
    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }

    @Override
    public synchronized String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, CheckCardReplaceStatusResponse.class);
        setGdcResponse(mResponse);
    }
}
