/*
 * One error entry with client and default messages, a stack trace and a numeric code.
 */
package com.aldania.core.data.gdc;

public class ErrorsFields {
    public String ClientMessage;
    public String DefaultMessage;
    public String StackTrace;
    public int Code;

    /**
     * Leaves Code at 0.
     */
    public ErrorsFields() {
    }

    public ErrorsFields(int code) {
        Code = code;
    }

}
