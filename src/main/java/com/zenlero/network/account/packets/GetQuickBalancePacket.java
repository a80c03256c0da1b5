package com.zenlero.network.account.packets;

import android.net.Uri;

import com.zenlero.data.gdc.AccountBalanceFields;
import com.zenlero.data.gdc.AccountBalanceResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

/**
 * GetQuickBalancePacket GETS the available balance of an account.
 */
public final class GetQuickBalancePacket extends GdcGetPacket
{
	/**
	 * Balance entries expire after 3 * 60000 ms, which is three minutes.
	 */
	public static final GdcCache<AccountBalanceFields, AccountBalanceResponse> cache = new GdcCache<AccountBalanceFields, AccountBalanceResponse>(
			3 * 60000) {
		@Override
		public final AccountBalanceFields extract(AccountBalanceResponse pResult)
		{
			return pResult.Balance;
		}
	};

	/**
	 * GetQuickBalancePacket GETS the quick balance of a ZenleRo account.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pAccountId
	 *            an ID of a ZenleRo account to get balance for.
	 */
	public GetQuickBalancePacket(SessionManager pManager, String pAccountId)
	{
		super(pManager, AccountBalanceResponse.class);

		StringBuilder buf = new StringBuilder("Account/QuickBalance/").append(pAccountId);

		String digest = getAccountBalanceDigest(pAccountId);
		// The digest is URL-encoded and added only when one exists; without it the URI is just the
		// account path.
		if(digest != null)
		{
			buf.append("?AccountDigest=").append(Uri.encode(digest));
		}

		m_uri = buf.toString();
	}

	/**
	 * Returning false sets this balance request apart from the user-method packets.
	 */
	@Override
	public final boolean isUserMethodPacket()
	{
		return false;
	}
}
