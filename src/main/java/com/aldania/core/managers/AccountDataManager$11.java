package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.network.account.packets.PaperChecksStatusPacket;

public class AccountDataManager$11 extends DataManager.SuccessCallback {

    public AccountDataManager$11(AccountDataManager manager) {
        manager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        // On success the status cache is set to true instead of holding the response data.
        PaperChecksStatusPacket.cache.setFromData(true);
        return true;
    }

}
