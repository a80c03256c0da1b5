/*
 * Reply handler for the timeout-aware sendPacket. Success is tested first, so a successful
 * response wins even under notify type -4. Otherwise, -4 sends timeoutEvent with null content, and
 * any other failure sends failEvent with the response. Delivery still needs the listener to be
 * registered with the manager.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

final class DataManager$5 implements ILptNetworkListener {
	final DataManager manager;
	final GdcPacket packet;
	final ILptServiceListener listener;
	final int successEvent, timeoutEvent, failEvent;
	
	DataManager$5(DataManager manager, GdcPacket packet, ILptServiceListener listener, int successEvent, int timeoutEvent, int failEvent) {
		this.manager = manager;
		this.packet = packet;
		this.listener = listener;
		this.successEvent = successEvent;
		this.timeoutEvent = timeoutEvent;
		this.failEvent = failEvent;
	}
	
	@Override
	public final void networkEvent(final int notifyType, NetworkPacket notifierObj) {
        final GdcResponse response = packet.getGdcResponse();
        if (LptUtil.isSuccess(response))
            manager.notifyListener(listener, successEvent, response);
        else if (notifyType == -4)
            manager.notifyListener(listener, timeoutEvent, null);
        else
	        manager.notifyListener(listener, failEvent, response);
	}
}
