/*
 * Sends a check hold opt-out decision for one deposit transaction. The constructor wraps the
 * transaction reference and the decision into a CheckHoldUpdateRequest serialized as the JSON
 * body, and getUri supplies the fixed endpoint. setResponse parses the reply into a
 * CheckHoldUpdateResponse, which getCheckHoldUpdateResponse returns.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.CheckHoldUpdateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * A POST packet used to change the check hold status
 */
public class CheckHoldUpdatePacket extends GdcPacket
{
    private final String mUri;
    private CheckHoldUpdateResponse mResponse;

    /**
     * Returns null until setResponse has run.
     */
    public CheckHoldUpdateResponse getCheckHoldUpdateResponse()
    {
        return mResponse;
    }

    public CheckHoldUpdatePacket(SessionManager manager, String transactionRefId, int optOutDecision)
    {
        super(manager);
        mUri = "Account/Funding/CheckAccept/Update";
        CheckHoldUpdateRequest request = new CheckHoldUpdateRequest(transactionRefId, optOutDecision);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public String getUri()
    {
        return mUri;
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, CheckHoldUpdateResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Its private fields have no getters, so they are read only when Gson serializes the object;
     * optOutDecision is passed through as the given int without any range check.
     */
    public static class CheckHoldUpdateRequest
    {
        private String TransactionReferenceID;
        private int OptOutDecision;

        public CheckHoldUpdateRequest(String transactionReferenceId, int optOutDecision)
        {
            TransactionReferenceID = transactionReferenceId;
            OptOutDecision = optOutDecision;
        }
    }
}
