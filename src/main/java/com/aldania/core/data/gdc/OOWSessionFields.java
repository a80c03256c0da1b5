package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

/**
 * Quiz session data that is passed back on answer submission; it must be copyable so requests can
 * hold their own instance.
 */
public class OOWSessionFields implements Copyable<OOWSessionFields> {
    public String Memo;
    public String Locale;
    public String VerifyFlow;
    public String TransactionId;

    public OOWSessionFields() {
    }

    public OOWSessionFields(String str, String str2, String str3, String str4) {
        this.Memo = str;
        this.Locale = str2;
        this.VerifyFlow = str3;
        this.TransactionId = str4;
    }

    /**
     * All four fields are Strings, so a field-by-field copy gives an independent object.
     */
    @Override
    public OOWSessionFields copy() {
        return new OOWSessionFields(this.Memo, this.Locale, this.VerifyFlow, this.TransactionId);
    }
}
