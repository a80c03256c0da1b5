/*
 * Holds session data for a quiz exchange as four strings. copy() builds a new instance with the
 * same string references. Strings are immutable, so each field of the copy can be reassigned
 * without affecting the source.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

public class OOWSessionFields implements Copyable<OOWSessionFields> {
    public String Memo;
    public String Locale;
    public String VerifyFlow;
    public String TransactionId;

    public OOWSessionFields() {
    }

    public OOWSessionFields(String memo, String locale, String verifyFlow, String transactionId) {
        this.Memo = memo;
        this.Locale = locale;
        this.VerifyFlow = verifyFlow;
        this.TransactionId = transactionId;
    }

    @Override
    public OOWSessionFields copy() {
        return new OOWSessionFields(this.Memo, this.Locale, this.VerifyFlow, this.TransactionId);
    }
}
