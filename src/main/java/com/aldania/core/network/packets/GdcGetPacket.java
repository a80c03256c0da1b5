/*
 * A GdcPacket fixed to HTTP GET that stores the raw response, then parses it with the session's
 * Gson into the class given at construction and runs the 420 error check.
 */
package com.aldania.core.network.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;

public abstract class GdcGetPacket extends GdcPacket {
    private final Class<? extends GdcResponse> _cls;

    public <E extends GdcResponse> GdcGetPacket(SessionManager session, Class<E> cls) {
        super(session);
        _cls = cls;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, _cls));
    }
}
