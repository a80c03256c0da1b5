/*
 * Continues an ID document submission once its request file has been prepared. On success it sends
 * a SubmitIDDocumentPacket with the face-detection flag and the file path. When the reply arrives
 * it deletes the file and dispatches 100 or 101 with the response. A failed preparation yields 101
 * with a null response and no request.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.idscan.SubmitIDDocumentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class IdDocumentSubmitListener implements SubmitIDDocumentPacket.TaskFinishListener {
    public final GatewayAPIManager manager;
    /**
     * Passed unchanged to the packet; this class does not branch on it.
     */
    public final boolean FaceDetectionRequired;
    public final String filePath;
    public final ILptServiceListener listener;

    public IdDocumentSubmitListener(GatewayAPIManager manager, boolean FaceDetectionRequired, String filePath, ILptServiceListener listener) {
        this.manager = manager;
        this.FaceDetectionRequired = FaceDetectionRequired;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            final SubmitIDDocumentPacket packet = new SubmitIDDocumentPacket(FaceDetectionRequired, filePath);
            CoreServices.instance.secondaryNetworkProvider.executeAsync(packet, new ILptNetworkListener() {
                @Override
                public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {
                    // Deletion comes first, so the file is removed whatever the outcome.
                    packet.deleteRequestFile(filePath);
                    // Read as a plain GdcResponse, unlike the gateway responses of the deposit
                    // listeners.
                    GdcResponse response = packet.getGdcResponse();
                    if (LptUtil.isSuccessful(response)) {
                        manager.dispatch(listener, 100, response);
                    } else {
                        manager.dispatch(listener, 101, response);
                    }
                }
            });
        } else {
            // A null response with 101 tells listeners the request never went out.
            manager.dispatch(listener, 101, null);
        }
    }
}
