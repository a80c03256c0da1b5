package com.zenlero.network.account.packets;

import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

/**
 * GetStatementPacket GETS the specified statement of an account.
 */
public final class GetStatementPacket extends GdcPacket
{
	private final String	mUri;
	private final String	mFilePath;
	private final String	mContentType;

	/**
	 * GetStatementPacket GETS the specified statement of an account.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pAccountId
	 *            the ZenleRo account number of the account to retrieve the
	 *            statement for.
	 * @param pStatementId
	 *            the ID of the statement to retrieve.
	 * @param pContentType
	 *            the content type of the statement; "pdf" when empty.
	 */
	public GetStatementPacket(SessionManager pManager, String pAccountId, String pStatementId,
			String pContentType)
	{
		super(pManager);
		// A null or empty content type falls back to "pdf", and that same value sets the file
		// extension, the getter result and the ContentType query parameter.
		final String fileType = (!LptUtil.isNullOrEmpty(pContentType) ? pContentType : "pdf");
		// Account "A" and statement "S" with no content type give the file name
		// "Statements_A_S.pdf".
		mFilePath = String.format("Statements_%s_%s.%s", pAccountId, pStatementId, fileType);
		mContentType = fileType;
		mUri = String.format("Account/Statement/%s?StatementID=%s&ContentType=%s", pAccountId,
				pStatementId, fileType);
	}

	@Override
	public final String getUri()
	{
		return mUri;
	}

	/**
	 * The statement body goes to this path instead of being parsed as JSON.
	 */
	@Override
	public final String getResponseFilePath()
	{
		return mFilePath;
	}

	public final String getContentType()
	{
		return mContentType;
	}
}
