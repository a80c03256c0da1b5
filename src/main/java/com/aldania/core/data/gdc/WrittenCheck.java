/*
 * Holds the data for one written check, plus shared stateless helpers for filtering and keying
 * collections of checks. One factory builds all six status predicates, and a key function returns
 * the check number. The helpers accept null elements and answer false or null instead of throwing.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.extension.Func;
import com.aldania.core.extension.Pred;

import java.util.Date;

public class WrittenCheck {
    public String CheckNumber;
    public int Status;
    public String PayeeName;
    public Money Amount;
    public Date PreAuthorizedDate;
    public Date ClearedDate;
    public Date DeclinedDate;
    public Date StoppedDate;
    public String StoppedNote;
    public String Memo;

    /**
     * Each predicate captures its own status code and matches a check only when Status equals that
     * code exactly.
     */
    private static Pred<WrittenCheck> makeStatusPred(final int status) {
        return new Pred<WrittenCheck>() {
            @Override
            public boolean test(WrittenCheck writtenCheck) {
                return writtenCheck != null && writtenCheck.Status == status;
            }
        };
    }

    /**
     * The status codes are single bits (1, 2, 4, 8, 16, 32), but they are matched by equality. A
     * Status of 6 therefore satisfies none of these predicates.
     */
    public static final Pred<WrittenCheck> isUnused = makeStatusPred(1);
    public static final Pred<WrittenCheck> isPreAuthorized = makeStatusPred(2);
    public static final Pred<WrittenCheck> isSubmitted = makeStatusPred(4);
    public static final Pred<WrittenCheck> isProcessed = makeStatusPred(8);
    public static final Pred<WrittenCheck> isDisputed = makeStatusPred(16);
    public static final Pred<WrittenCheck> isStopped = makeStatusPred(32);

    public static final Func<WrittenCheck, String> getKey = new Func<WrittenCheck, String>() {
        @Override
        public String apply(WrittenCheck writtenCheck) {
            // A null check maps to a null key.
            return writtenCheck == null ? null : writtenCheck.CheckNumber;
        }
    };
}
