/*
 * Network callback for a statement request: it reports code 44 with the saved response file path,
 * or code 46 with no data when no path was saved.
 */
package com.zenlero.managers;

import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.account.packets.GetStatementPacket;

public final class AccountDataManager$1 implements ILptNetworkListener {
    final AccountDataManager manager;
    final ILptServiceListener listener;

    public AccountDataManager$1(AccountDataManager manager, ILptServiceListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void networkEvent(int eventCode, NetworkPacket np) {
        // The event code is ignored, and np must be a GetStatementPacket or the cast fails.
        GetStatementPacket packet = (GetStatementPacket) np;
        if (packet.getResponseFilePath() != null)
            manager.notifyListener(listener, 44, packet.getResponseFilePath());
        else {
            manager.notifyListener(listener, 46, null);
        }
    }
}
