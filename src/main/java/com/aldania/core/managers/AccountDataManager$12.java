package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaperChecksStatusResponse;
import com.aldania.core.network.account.packets.PaperChecksStatusPacket;

/**
 * Stores the paper check status response in the shared cache and always reports success.
 */
public class AccountDataManager$12 extends DataManager.SuccessCallback {

    public AccountDataManager$12(AccountDataManager manager) {
        manager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        PaperChecksStatusResponse result = (PaperChecksStatusResponse)response;

        PaperChecksStatusPacket.cache.setFromResponse(result);
        return true;
    }

}
