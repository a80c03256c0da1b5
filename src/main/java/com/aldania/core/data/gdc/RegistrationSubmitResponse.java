/*
 * Registration result: a GdcResponse plus a client token, a profile key, a quiz and a text.
 */
package com.aldania.core.data.gdc;

public class RegistrationSubmitResponse extends GdcResponse {
    public String ClientToken;
    public String ConsumerProfileKey;
    public QuizFields Quiz;
    public String Text;
}
