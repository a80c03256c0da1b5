/*
 * Reply handler for the cached sendPacket. A successful response is stored with
 * cache.setFromResponse before successEvent is sent, so later calls where shouldFetch is false are
 * answered from cache.get(). A failed response sends failEvent and leaves the cache as it was. The
 * listener must be registered for either notification to arrive.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.network.policy.GdcCache;
import com.zenlero.util.LptUtil;

final class DataManager$3 implements ILptNetworkListener {
	final DataManager manager;
	final GdcPacket packet;
	final GdcCache cache;
	final ILptServiceListener listener;
	final int successEvent, failEvent;
	DataManager$3(DataManager manager, GdcPacket packet, GdcCache cache, ILptServiceListener listener, int successEvent, int failEvent) {
		this.manager = manager;
		this.packet = packet;
		this.cache = cache;
		this.listener = listener;
		this.successEvent = successEvent;
		this.failEvent = failEvent;
	}
	@Override
	public final void networkEvent(int notifyType, NetworkPacket notifierObj) {
		GdcResponse response = packet.getGdcResponse();
		if (LptUtil.isSuccess(response)) {
			cache.setFromResponse(response);
            manager.notifyListener(listener, successEvent, response);
		} else {
            manager.notifyListener(listener, failEvent, response);
		}
	}
}
