/*
 * One email address record with its token, audit dates, type, and primary and verified flags.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Pred;

import java.util.Date;

public final class EmailFields {

    public String EmailAddress;
    public String ChangeBy;
    public String EmailToken;
    public Date CreateDate;
    public Date ChangeDate;
    public int Type;
    public boolean IsPrimary;
    public boolean IsVerified;

    /**
     * Shared predicate that keeps entries whose IsPrimary flag is set; it reads the field
     * directly, so it needs non-null elements.
     */
    public static final Pred<EmailFields> PrimaryPred = new Pred<EmailFields>() {
        @Override
        public boolean test(EmailFields o) {
            return o.IsPrimary;
        }
    };

}
