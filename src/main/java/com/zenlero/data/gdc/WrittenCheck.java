/*
 * Describes one written check and exposes shared static functions over it: a key extractor that
 * returns CheckNumber, and one predicate per status code. Each predicate tests Status for exact
 * equality and returns false for a null check, so callers can filter collections without their own
 * null checks.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.extension.Func;
import com.zenlero.extension.Pred;

import java.util.Date;

public class WrittenCheck
{
	public static final Func<WrittenCheck, String> getKey;
	public static final Pred<WrittenCheck> isUnused, isPreAuthorized, isSubmitted, isProcessed, isDisputed, isStopped;
	
	static 
	{
		getKey = new Func<WrittenCheck, String>()
		{
			public final String f(WrittenCheck in)
			{
				return in == null ? null : in.CheckNumber;
			}
		};
		isUnused = makeStatusPred(1);
		isPreAuthorized = makeStatusPred(2);
		isSubmitted = makeStatusPred(4);
		isProcessed = makeStatusPred(8);
		isDisputed = makeStatusPred(16);
		isStopped = makeStatusPred(32);
	}

	/**
	 * Builds a predicate that matches Status exactly, so a check whose Status is 3 matches neither
	 * the 1 predicate nor the 2 predicate.
	 */
	private static Pred<WrittenCheck> makeStatusPred(final int status)
	{
		return new Pred<WrittenCheck>()
		{
			public final boolean f(WrittenCheck in)
			{
				return in != null && in.Status == status;
			}	
		};
	}

	public String CheckNumber;
	public Money Amount;
	public String PayeeName;
	public String Memo;
	public Date PreAuthorizedDate;
	public Date StoppedDate;
	public Date ClearedDate;
	public Date DeclinedDate;
	public int Status;
	public String StoppedNote;
}
