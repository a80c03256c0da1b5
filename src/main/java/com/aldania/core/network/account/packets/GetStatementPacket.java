/*
 * Downloads one account statement into a file and uses pdf when no content type is given. The
 * constructor works out both the request URI and the local file name. getContentType and
 * getResponseFilePath return them unchanged.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public final class GetStatementPacket extends GdcPacket
{
	private final String mContentType;
	private final String mUri;
	private final String mFilePath;

	public GetStatementPacket(SessionManager sessionManager, String accountId, String statementId, String contentType, String accountNickName)
	{
		super(sessionManager);

		// The default is set before the file name and URI are built, so both use the same type.
		if (LptUtil.isEmpty(contentType)) contentType = "pdf";

		// Example: nickname "Main", statement "S7" and no type give "Main-StatementPDF-S7.pdf";
		// with type "csv" the name still contains "StatementPDF" but ends in ".csv".
		mFilePath = String.format(Locale.US, "%s-StatementPDF-%s.%s", accountNickName, statementId, contentType);

		mContentType = contentType;
		mUri = String.format(Locale.US, "Account/Statement/%s?StatementID=%s&ContentType=%s", accountId, statementId, contentType);
	}

	public String getContentType()
	{
		return mContentType;
	}

	@Override
	public String getUri()
	{
		return mUri;
	}

	@Override
	public String getResponseFilePath()
	{
		return mFilePath;
	}
}
