/*
 * Session data made of four strings, which can be duplicated through the Copyable interface.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;

public class OOWSessionFields implements Copyable<OOWSessionFields>
{
	public String Memo;
	public String Locale;
	public String VerifyFlow;
	public String TransactionId;

	public OOWSessionFields()
	{
	}

	public OOWSessionFields(String memo, String locale, String verifyFlow,
			String transactionId)
	{
		Memo = memo;
		Locale = locale;
		VerifyFlow = verifyFlow;
		TransactionId = transactionId;
	}

	/**
	 * Returns a new object holding the same four string references; strings are immutable, so the
	 * copy shares no mutable state with this one.
	 */
	@Override
	public OOWSessionFields copy()
	{
		return new OOWSessionFields(Memo, Locale, VerifyFlow, TransactionId);
	}
}
