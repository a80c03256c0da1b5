/*
 * Continues an ID onboarding submission after its request file is built. On success a
 * SubmitIDOnboardingPacket for filePath is sent on the secondary network provider. When the reply
 * comes, the file is deleted and 142 or 143 goes to the listener with the response. If building
 * failed, 143 is dispatched with a null response.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.registration.SubmitIDOnboardingPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class IdOnboardingSubmitListener implements SubmitIDOnboardingPacket.TaskFinishListener {
    public final GatewayAPIManager manager;
    public final String filePath;
    public final ILptServiceListener listener;

    public IdOnboardingSubmitListener(GatewayAPIManager manager, String filePath, ILptServiceListener listener) {
        this.manager = manager;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            final SubmitIDOnboardingPacket packet = new SubmitIDOnboardingPacket(filePath);
            CoreServices.instance.secondaryNetworkProvider.executeAsync(packet, new ILptNetworkListener() {
                @Override
                public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {
                    // The file is removed before the result is checked, so none is left behind
                    // after either event.
                    packet.deleteRequestFile(filePath);
                    GdcResponse response = packet.getGdcResponse();
                    if (LptUtil.isSuccessful(response)) {
                        manager.dispatch(listener, 142, response);
                    } else {
                        manager.dispatch(listener, 143, response);
                    }
                }
            });
        } else {
            // Here null tells listeners the request never went out.
            manager.dispatch(listener, 143, null);
        }
    }
}
