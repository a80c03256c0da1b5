/*
 * Retrieves an account's ACH information. The base GET packet is given the response class. After
 * the base class has produced the response object, setResponse decrypts the account number with
 * the header's MessageID and stores the object again. A static cache shared by all instances
 * reduces such a response to its AchInformation.
 */
package com.aldania.core.network.account.packets;

import devinfo.StringUtils;

import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.AchInformationResponse;
import com.aldania.core.data.gdc.HeaderFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

/**
 * This GET packet is used to retrieve the ACH information for an account
 */
public final class GetAchInfoByAccountPacket extends GdcGetPacket
{

    public static final GdcCache<AchInformationFields, AchInformationResponse> cache;

    public GetAchInfoByAccountPacket(SessionManager manager, String accountId)
    {
        super(manager, AchInformationResponse.class);
        m_uri = StringUtils.concat("Account/AchInformation/", accountId);
    }

    @Override
    public boolean isVersion3Packet()
    {
        return true;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        // Reads back the object the base call just stored; the cast relies on the class passed to
        // super in the constructor.
        AchInformationResponse achInformationResponse = (AchInformationResponse)getGdcResponse();

        // Decryption happens only for a valid response with both the ACH details and the header
        // present.
        if (LptUtil.isValidResponse(achInformationResponse))
        {
            AchInformationFields achInformation = achInformationResponse.AchInformation;
            HeaderFields header = achInformationResponse.Header;
            // Decrypt the account number returned in the response
            if (achInformation != null
                && header != null)
            {
                achInformation.AccountNumber = decryptFieldValue(
                    achInformation.AccountNumber,
                    header.MessageID);
            }
        }

        // Stores the same object again, now holding the decrypted number.
        setGdcResponse(achInformationResponse);
    }

    /**
     * The static block assigns the final cache once, when the class is initialized.
     */
    static
    {
        cache = new GdcCache<AchInformationFields, AchInformationResponse>(3600000L)
        {
            @Override
            public AchInformationFields extract(AchInformationResponse x)
            {
                return x.AchInformation;
            }
        };
    }
}
