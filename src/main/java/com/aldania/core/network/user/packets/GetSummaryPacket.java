/*
 * Requests an account summary from a URI built in the constructor from the activation id, summary
 * type and refresh flag, with method code 0 and isVersion3Packet true; the reply is parsed into an
 * AccountSummaryResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.AccountSummaryResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class GetSummaryPacket extends GdcPacket
{
	public AccountSummaryResponse mResponse = null;
	public final SummaryType mSummaryType;
	public final String mUri;

	public GetSummaryPacket(SessionManager sessionManager, String accountActivationId,
			SummaryType summaryType, boolean refreshBalance)
	{
		super(sessionManager);
		this.mSummaryType = summaryType;
		StringBuilder builder = new StringBuilder();
		builder.append("Account/Summary/");

		// A null or empty id is sent as 0, so the path segment is never blank.
		if (LptUtil.isNullOrEmpty(accountActivationId))
		{
			builder.append("0");
		}
		else
		{
			builder.append(accountActivationId);
		}
		builder.append("?SummaryType=" + summaryType.value);
		// For id "abc", a type whose value is V and refreshBalance true, this yields
		// Account/Summary/abc?SummaryType=V&RefreshBalance=true; with refreshBalance false the
		// last parameter is left out.
		if (refreshBalance)
		{
			builder.append("&RefreshBalance=true");
		}
		this.mUri = builder.toString();
	}

	public AccountSummaryResponse getAccountSummaryResponse()
	{
		return mResponse;
	}

	@Override
	public String getUri()
	{
		return mUri;
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, AccountSummaryResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public boolean isVersion3Packet() { return true; }
}
