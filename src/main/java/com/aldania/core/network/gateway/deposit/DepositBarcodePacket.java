/*
 * Asks for an eCash deposit barcode by posting the ECashBarcodeRequest as JSON, then parses the
 * reply into ECashBarcodeResponse and registers it with the base packet.
 */
package com.aldania.core.network.gateway.deposit;

import com.aldania.core.data.gateway.ECashBarcodeRequest;
import com.aldania.core.data.gateway.ECashBarcodeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class DepositBarcodePacket extends GatewayBasePacket
{
    private ECashBarcodeResponse mECashBarcodeResponse;

    public DepositBarcodePacket(ECashBarcodeRequest objectData)
    {
        super(SessionManager.instance);

        // The request object is serialized here with the base class's Gson, so it must be fully
        // filled in before the packet is built.
        setRequestString(mGson.toJson(objectData));
        m_uri = "moneymovement/v1/eCash/barcode";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        mECashBarcodeResponse = this.createGdcGatewayResponse(content, ECashBarcodeResponse.class);
        setGdcResponse(mECashBarcodeResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }
}
