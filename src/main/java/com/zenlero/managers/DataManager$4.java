/*
 * Reply handler for the plain sendPacket. A successful response goes out as successEvent and
 * anything else as failEvent, both carrying the response, and the notify type is ignored. As with
 * the other handlers, notifyListener drops the event unless the listener was added to the manager
 * beforehand.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

final class DataManager$4 implements ILptNetworkListener {
	final DataManager manager;
	final GdcPacket packet;
	final ILptServiceListener listener;
	final int successEvent, failEvent;
	
	DataManager$4(DataManager manager, GdcPacket packet, ILptServiceListener listener, int successEvent, int failEvent) {
		this.manager = manager;
		this.packet = packet;
		this.listener = listener;
		this.successEvent = successEvent;
		this.failEvent = failEvent;
	}
	
	@Override
	public final void networkEvent(final int notifyType, NetworkPacket notifierObj) {
        final GdcResponse response = packet.getGdcResponse();
        if (LptUtil.isSuccess(response))
            manager.notifyListener(listener, successEvent, response);
        else
	        manager.notifyListener(listener, failEvent, response);
	}
}
