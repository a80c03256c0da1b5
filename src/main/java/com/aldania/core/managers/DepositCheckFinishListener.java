/*
 * Continues a deposit-check upload once the request file at filePath has been prepared. On success
 * it sends a SubmitDepositCheckPacket for that file on the secondary network provider. When the
 * reply arrives it deletes the file and dispatches 104 or 105 to the listener with the response.
 * If preparation failed, 105 is dispatched at once with a null response and nothing is sent.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class DepositCheckFinishListener implements SubmitDepositCheckPacket.TaskFinishListener {
    public final GatewayAPIManager manager;
    public final String filePath;
    public final ILptServiceListener listener;

    public DepositCheckFinishListener(GatewayAPIManager manager, String filePath, ILptServiceListener listener) {
        this.manager = manager;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            final SubmitDepositCheckPacket packet = new SubmitDepositCheckPacket(filePath);
            CoreServices.instance.secondaryNetworkProvider.executeAsync(packet, new ILptNetworkListener() {
                @Override
                public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {
                    // The request file is removed before the response is examined, so it is gone
                    // after success and failure alike.
                    packet.deleteRequestFile(filePath);
                    SubmitDepositCheckResponse response = packet.getGdcGatewayResponse();
                    if (LptUtil.isSuccessful(response)) {
                        manager.dispatch(listener, 104, response);
                    } else {
                        manager.dispatch(listener, 105, response);
                    }
                }
            });
        } else {
            // Listeners handling 105 must accept a null response, which marks a failure before any
            // request was sent.
            manager.dispatch(listener, 105, null);
        }
    }
}
