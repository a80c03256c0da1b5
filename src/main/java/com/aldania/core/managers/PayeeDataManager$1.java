package com.aldania.core.managers;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.user.payment.packets.SearchPayeePacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * Handles a payee search reply; payees is shared and is replaced on both success and failure.
 */
public class PayeeDataManager$1 implements ILptNetworkListener{

    public final PayeeDataManager manager;
    public final ILptServiceListener listener;

    public PayeeDataManager$1(PayeeDataManager manager, ILptServiceListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onNetworkResult(int errorCode, NetworkPacket ointPacket) {
        final SearchPayeePacket packet = (SearchPayeePacket) ointPacket;
        // A canceled search leaves payees untouched and dispatches nothing.
        if (packet.isCanceled()) {
            return;
        }
        PayeeResponse resp = packet.getPayeeResponse();
        if (LptUtil.isResponseSuccess(resp)) {
            // The list is cleared in place because payees is final, so anyone holding it sees the
            // change.
            manager.payees.clear();
            ArrayList<PayeeFields2> list = resp.Payees;
            if (list != null) {
                manager.payees.addAll(list);
            }
            // Result 7 is dispatched on success and 8 on failure, and failure leaves payees empty.
            manager.dispatch(listener, 7, resp);
        } else {
            manager.payees.clear();
            manager.dispatch(listener, 8, resp);
        }
    }
}
