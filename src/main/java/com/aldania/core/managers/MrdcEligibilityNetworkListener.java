/*
 * Turns the reply to a check-deposit eligibility request into an event for the listener. A
 * successful response gives 102, anything else 103, and both are sent through the given manager's
 * dispatch. GatewayAPIManager.mrdcGetEligibility builds it with the same packet it executes, so
 * the response is read from that packet when the network event arrives.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.mrdc.GetMrdcEligibilityPacket;
import com.aldania.core.util.LptUtil;

public class MrdcEligibilityNetworkListener implements ILptNetworkListener {
    public final GatewayAPIManager manager;
    public final GetMrdcEligibilityPacket packet;
    public final ILptServiceListener listener;

    public MrdcEligibilityNetworkListener(final GatewayAPIManager manager,
                                          final GetMrdcEligibilityPacket packet,
                                          final ILptServiceListener listener) {
        this.manager = manager;
        this.packet = packet;
        this.listener = listener;
    }

    @Override
    public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {
        GetMrdcEligibilityResponse response = packet.getGdcGatewayResponse();
        if (LptUtil.isSuccessful(response)) {
            manager.dispatch(listener, 102, response);
        } else {
            // The failure event still carries whatever the gateway returned, so the listener can
            // inspect it.
            manager.dispatch(listener, 103, response);
        }
    }
}
