/*
 * Continues a version 1.5 deposit-check upload once its request file is ready. On success it sends
 * a SubmitDepositCheckV1_5Packet asynchronously and deletes the packet's request file when the
 * reply arrives. It then dispatches 104 for a successful response, 105 otherwise. A failed
 * preparation dispatches 105 with a null response. Unlike DepositCheckFinishListener, no file path
 * is passed to the packet or to deleteRequestFile.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckV1_5Packet;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class DepositCheckV15FinishListener implements SubmitDepositCheckV1_5Packet.TaskFinishListener {
    public final GatewayAPIManager manager;
    public final ILptServiceListener listener;

    public DepositCheckV15FinishListener(GatewayAPIManager manager, ILptServiceListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            final SubmitDepositCheckV1_5Packet packet = new SubmitDepositCheckV1_5Packet();
            CoreServices.instance.secondaryNetworkProvider.executeAsync(packet, new ILptNetworkListener() {
                @Override
                public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {
                    // The file is deleted before the outcome is checked, so it does not survive a
                    // failed submission.
                    packet.deleteRequestFile();
                    SubmitDepositCheckV1_5Response response = packet.getGdcGatewayResponse();
                    if (LptUtil.isSuccessful(response)) {
                        manager.dispatch(listener, 104, response);
                    } else {
                        manager.dispatch(listener, 105, response);
                    }
                }
            });
        } else {
            // A null response with 105 means no request went out.
            manager.dispatch(listener, 105, null);
        }
    }
}
