package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.network.account.packets.GetBankInformationPacket;
import com.aldania.core.util.LptUtil;

/**
 * Success requires a non-empty AccountsInformation list; only then is the bank info cache filled.
 */
public class AccountDataManager$10 extends DataManager.SuccessCallback {

    public AccountDataManager$10(AccountDataManager manager) {
        manager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        GetBankInformationResponse result = (GetBankInformationResponse) response;
        if (LptUtil.isEmptyList(result.AccountsInformation)) {
            return false;
        }

        GetBankInformationPacket.cache.setFromResponse(result);
        return true;
    }
}
