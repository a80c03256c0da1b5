/*
 * Lists the external bank accounts linked to an account and cleans up the parsed reply before
 * exposing it. GdcGetPacket parses the JSON first. setResponse then filters and decrypts the
 * account list in place and stores the same object again with setGdcResponse. One static response
 * cache is shared by all instances.
 */
package com.aldania.core.network.account.packets;

import devinfo.StringUtils;

import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GetExternalAccountsResponse;
import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;
import com.aldania.core.util.LptUtil;

import java.util.Iterator;

public final class GetExternalAccountsPacket extends GdcGetPacket
{
	public final static GdcResponseCache<GetExternalAccountsResponse> cache = new GdcResponseCache<>();

	public GetExternalAccountsPacket(SessionManager sessManager, String accountId)
	{
		super(sessManager, GetExternalAccountsResponse.class);
		m_uri = StringUtils.concat("Account/BankTransfer/ExternalAccount/List/", accountId);
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);

		// The Header must be present because decryption keys on Header.MessageID. An invalid
		// reply, a missing header, or an empty or absent list leaves the parsed response stored
		// untouched.
		GetExternalAccountsResponse gdcResponse = (GetExternalAccountsResponse)getGdcResponse();
		// drop all DELETED accounts and decrypt the account numbers of the rest
		if(LptUtil.isValidResponse(gdcResponse) && gdcResponse.Header != null && !LptUtil.isEmptyList(gdcResponse.ExternalBankAccounts))
		{
			// An explicit Iterator is used because removing elements inside a for-each loop over
			// the same list would throw ConcurrentModificationException.
			Iterator<ExternalAccount> accountIterator = gdcResponse.ExternalBankAccounts.iterator();
			while(accountIterator.hasNext())
			{
				ExternalAccount account = accountIterator.next();
				if(account.AccountStatus == ExternalAccountStatusEnum.Deleted)
				{
					accountIterator.remove();
				}
				else
				{
					// Every account decrypted here uses the message id of this same reply.
					account.AccountNumber = decryptFieldValue(account.AccountNumber, gdcResponse.Header.MessageID);
				}
			}
		}
		setGdcResponse(gdcResponse);
	}
}
