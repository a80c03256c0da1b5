package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.ExternalAccount;
import com.zenlero.data.gdc.GetExternalAccountsResponse;
import com.zenlero.data.gdc.enums.ExternalAccountStatusEnum;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;

import java.util.Iterator;

/**
 * GetExternalAccountsPacket GETS a list of external accounts associated with a
 * ZenleRo account
 */
public final class GetExternalAccountsPacket extends GdcGetPacket
{
	/**
	 * The byte constructor argument sets this cache's policy inside GdcResponseCache.
	 */
	public static final GdcResponseCache<GetExternalAccountsResponse>	cache	= new GdcResponseCache<GetExternalAccountsResponse>((byte) 0);

	/**
	 * GetExternalAccountsPacket GETS a list of external accounts associated
	 * with a ZenleRo account. Deleted accounts are dropped from the response
	 * and the account numbers of the others are decrypted.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pUserAccountId
	 *            is a unique identifier of the ZenleRo account for the user that
	 *            is making the transfer.
	 */
	public GetExternalAccountsPacket(SessionManager pManager, String pUserAccountId)
	{
		super(pManager, GetExternalAccountsResponse.class);
		m_uri = "Account/BankTransfer/ExternalAccount/List/" + pUserAccountId;
	}

	@Override
	public final void setResponse(String pResponse)
	{
		super.setResponse(pResponse);

		GetExternalAccountsResponse response = (GetExternalAccountsResponse) getGdcResponse();
		if(response != null && response.Header != null)
		{
			// The list is walked with an Iterator because calling remove on it is the only safe
			// way to delete entries from a list while iterating over it.
			Iterator<ExternalAccount> iter = response.ExternalBankAccounts.iterator();
			while(iter.hasNext())
			{
				ExternalAccount account = iter.next();
				if(account.AccountStatus == ExternalAccountStatusEnum.Deleted)
				{
					iter.remove();
					continue;
				}

				// Only accounts that are not deleted are decrypted, each with the MessageID from
				// the response header.
				account.AccountNumber = decryptFieldValue(account.AccountNumber, response.Header.MessageID);
			}
		}

		setGdcResponse(response);
	}
}
