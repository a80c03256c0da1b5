package com.aldania.core.managers;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeSearchRequest;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.user.payment.packets.DeletePayeePacket;
import com.aldania.core.network.user.payment.packets.SearchPayeePacket;

import java.util.ArrayList;

public final class PayeeDataManager extends DataManager {
    public final ArrayList<PayeeFields2> payees = new ArrayList<>();
    /**
     * The search result handling lives in PayeeDataManager$1, which fills payees from the reply.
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
        // Result codes 11 and 12 are passed to request for this delete.
        request(resultListener, packet, 11, 12);
    }

    public void notifyListeners(ILptServiceListener listener, int eventCode, Object data) {
        dispatch(listener, eventCode, data);
    }
}
