/*
 * Keeps the account's payee list and sends payee requests through the DataManager base.
 * deletePayee sends a DeletePayeePacket with event codes 11 and 12 through request.
 * SearchPayeeListener handles a search reply: it ignores canceled packets; on success it replaces
 * the contents of payees and dispatches 7 with the response, and on failure it empties the list
 * and dispatches 8. notifyListeners lets outside code call dispatch.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.data.gdc.PayeeSearchRequest;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.user.payment.packets.DeletePayeePacket;
import com.aldania.core.network.user.payment.packets.SearchPayeePacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public final class PayeeDataManager extends DataManager {
    /**
     * The list is final and is cleared and refilled in place, so references held elsewhere see
     * each new result.
     */
    public final ArrayList<PayeeFields2> payees = new ArrayList<>();
    /**
     * The search result handling lives in SearchPayeeListener, which fills payees from the reply.
     */
    public SearchPayeePacket searchPacket;
    public PayeeSearchRequest lastSearchRequest;
    public final SessionManager session;

    public PayeeDataManager(SessionManager session) {
        super(50);
        this.session = session;
    }

    public void deletePayee(ILptServiceListener resultListener, String payeeId, String accountId) {
        DeletePayeePacket packet = new DeletePayeePacket(session, payeeId, accountId);
        request(resultListener, packet, 11, 12);
    }

    public void notifyListeners(ILptServiceListener listener, int eventCode, Object data) {
        dispatch(listener, eventCode, data);
    }

    public static class SearchPayeeListener implements ILptNetworkListener{

        public final PayeeDataManager manager;
        public final ILptServiceListener listener;

        public SearchPayeeListener(PayeeDataManager manager, ILptServiceListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onNetworkResult(int errorCode, NetworkPacket networkPacket) {
            final SearchPayeePacket packet = (SearchPayeePacket) networkPacket;
            // A canceled search changes nothing and notifies nobody, so the list stays as it was.
            if (packet.isCanceled()) {
                return;
            }
            PayeeResponse resp = packet.getPayeeResponse();
            if (LptUtil.isResponseSuccess(resp)) {
                manager.payees.clear();
                ArrayList<PayeeFields2> list = resp.Payees;
                if (list != null) {
                    manager.payees.addAll(list);
                }
                manager.dispatch(listener, 7, resp);
            } else {
                // On failure the list is emptied, so payees never keeps results from an earlier
                // search after a failed one.
                manager.payees.clear();
                manager.dispatch(listener, 8, resp);
            }
        }
    }
}
