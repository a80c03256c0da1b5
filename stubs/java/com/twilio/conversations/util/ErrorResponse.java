// Stand-in for the Twilio Conversations SDK's error body (com.twilio.conversations.util.ErrorResponse,
// not on Maven Central): the code and message a Twilio service answers with a failed request, and
// the auth service's own code in its params.
package com.twilio.conversations.util;

public class ErrorResponse {
    public Integer code;
    public String message;
    public Params params;

    public static class Params {
        public Integer authServiceCode;
    }
}
