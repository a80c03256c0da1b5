/*
 * Holds one email record's address, token, type, dates and flags, plus a shared predicate that
 * selects records whose IsPrimary flag is set.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Pred;

import java.util.Date;

public final class EmailFields {

	public String   ChangeBy;
	public Date     ChangeDate;
	public Date     CreateDate;
	public String   EmailAddress;
	public String   EmailToken;
	public int      Type;
	public boolean  IsPrimary;
	public boolean  IsVerified;


	public static final Pred<EmailFields> PrimaryPred = new Pred<EmailFields>() {
		@Override public final boolean f(EmailFields item) { return item.IsPrimary; }
	};

}
