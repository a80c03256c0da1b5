/*
 * Answer verification result: a GdcResponse plus an optional bonus quiz, a client token and a
 * profile key.
 */
package com.aldania.core.data.gdc;

public class OOWAnswerVerifyResponse extends GdcResponse {
    public BonusQuizFields BonusQuiz;
    public String ClientToken;
    public String ConsumerProfileKey;
}
