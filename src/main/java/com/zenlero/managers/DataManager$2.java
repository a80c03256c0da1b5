/*
 * Reply handler for the callback form of sendPacket. A successful response is checked with
 * callback.isValid: if valid it sends successEvent, otherwise failEvent. An unsuccessful response
 * first calls callback.onFailure and then sends failEvent. Every branch passes the response along,
 * and notifyListener delivers only to listeners registered through addListener. notifyType is
 * never consulted.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

final class DataManager$2 implements ILptNetworkListener {
	final DataManager manager;
	final GdcPacket packet;
	final DataManager$NetworkCallback callback;
	final ILptServiceListener listener;
	final int successEvent, failEvent;
	DataManager$2(DataManager manager, GdcPacket packet, DataManager$NetworkCallback callback, ILptServiceListener listener, int successEvent, int failEvent) {
		this.manager = manager;
		this.packet = packet;
		this.callback = callback;
		this.listener = listener;
		this.successEvent = successEvent;
		this.failEvent = failEvent;
	}
	@Override
	public final void networkEvent(final int notifyType, NetworkPacket notifierObj) {
        final GdcResponse response = packet.getGdcResponse();
        if (LptUtil.isSuccess(response)) {
            if (callback.isValid(response))
	            manager.notifyListener(listener, successEvent, response);
            else
	            manager.notifyListener(listener, failEvent, response);
        } else {
            callback.onFailure();
	        manager.notifyListener(listener, failEvent, response);
        }
	}
}
