// Stand-in for Twilio's com.twilio.util.ErrorInfo (Twilio Conversations SDK, not on Maven Central):
// the reason, code and message of a failed call.
package com.twilio.util;

public class ErrorInfo {
    public final ErrorReason reason;
    public final int code;
    public final int status;
    public final String message;

    public ErrorInfo(ErrorReason reason, int code, int status, String message) {
        this.reason = reason;
        this.code = code;
        this.status = status;
        this.message = message;
    }

    public ErrorInfo(ErrorReason reason, String message) {
        this(reason, 0, 0, message);
    }

    public ErrorInfo(ErrorReason reason) {
        this(reason, null);
    }

    public ErrorReason getReason() { return reason; }
    public int getCode() { return code; }
    public int getStatus() { return status; }
    public String getMessage() { return message; }

    @Override
    public String toString() {
        return "ErrorInfo(reason=" + reason + ", code=" + code + ", status=" + status + ", message=" + message + ")";
    }
}
