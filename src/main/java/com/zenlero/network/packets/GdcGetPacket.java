/*
 * Base for GET requests: the raw response is stored, then parsed by Gson into the response class
 * given to the constructor.
 */
package com.zenlero.network.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;

public abstract class GdcGetPacket extends GdcPacket {

	private final Class<? extends GdcResponse> _cls;

	public <E extends GdcResponse> GdcGetPacket(SessionManager sessionManager, Class<E> cls) {
		super(sessionManager);
		_cls = cls;
	}

	@Override
	public int getHttpMethod() {
		return HTTP_GET;
	}

	@Override
	public void setResponse(String value) {
		super.setResponse(value);
	    // Parsing goes through setGdcResponse, so the error-420 listener check also runs for GET
	    // responses.
	    setGdcResponse(mGson.fromJson(value, _cls));
	}
}
