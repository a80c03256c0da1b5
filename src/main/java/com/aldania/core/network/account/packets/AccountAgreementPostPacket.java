/*
 * Records agreement states for an account. Either constructor wraps its arguments in an
 * AccountAgreementPostRequest and serializes it as the JSON body for the fixed
 * "Account/Agreements" endpoint. setResponse parses the reply into an AccountAgreementResponse,
 * the same response type the GET packet uses.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountAgreementResponse;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * posts account agreements for an account
 */
public class AccountAgreementPostPacket extends GdcPacket
{
    public String mUri = null;
    public AccountAgreementResponse mResponse = null;

    public String getUri()
    {
        return mUri;
    }

    /**
     * Single-agreement form: builds a one-element list holding the given type and state.
     */
    public AccountAgreementPostPacket(SessionManager manager, String accountId, AgreementTypeEnum agreementType, AgreementStateEnum agreementState)
    {
        super(manager);
        mUri = "Account/Agreements";
        AccountAgreementPostRequest request = new AccountAgreementPostRequest(accountId, agreementType, agreementState);
        setRequestString(mGson.toJson(request));
    }
    /**
     * Bulk form: sends the caller's list as it is, so an empty list posts no agreements, and the
     * list object is shared with the caller rather than copied.
     */
    public AccountAgreementPostPacket(SessionManager manager, String accountId, GDArray<AccountAgreementFields> agreements)
    {
        super(manager);
        mUri = "Account/Agreements";
        AccountAgreementPostRequest request = new AccountAgreementPostRequest(accountId, agreements);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, AccountAgreementResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 1;
    }

    @Override public boolean isVersion3Packet()
    {
        return true;
    }

    /**
     * Request body model; its two public final fields are the only data in it, and each
     * constructor fills both.
     */
    public static class AccountAgreementPostRequest
    {
        public final String AccountId;
        public final GDArray<AccountAgreementFields> Agreements;

        public AccountAgreementPostRequest(String accountId, AgreementTypeEnum agreementType, AgreementStateEnum agreementState)
        {
            AccountId = accountId;
            // In this form a fresh list is created, so the request shares no list with the caller;
            // fields of the new AccountAgreementFields other than type and state keep their
            // defaults.
            Agreements = new GDArray<AccountAgreementFields>();
            AccountAgreementFields agreement = new AccountAgreementFields();
            agreement.AgreementType = agreementType;
            agreement.AgreementState = agreementState;
            Agreements.add(agreement);
        }
        public AccountAgreementPostRequest(String accountId, GDArray<AccountAgreementFields> agreements)
        {
            AccountId = accountId;
            Agreements = agreements;
        }
    }
}
