package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.GetStatementPacket;

public class AccountDataManager$1 implements ILptNetworkListener {
    public final AccountDataManager manager;
    public final ILptServiceListener listener;

    public AccountDataManager$1(AccountDataManager manager, ILptServiceListener l) {
        this.manager = manager;
        this.listener = l;
    }

    @Override
    public void onResponse(int statusCode, NetworkPacket packet) {
        // Event 44 carries the statement file path; a null path is reported as event 46.
        GetStatementPacket statementPacket = (GetStatementPacket) packet;
        if (statementPacket.getResponseFilePath() != null) {
            manager.dispatch(listener, 44, statementPacket.getResponseFilePath());
        } else {
            manager.dispatch(listener, 46, null);
        }
    }
}
