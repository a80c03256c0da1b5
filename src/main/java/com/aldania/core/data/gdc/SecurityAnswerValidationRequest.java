/*
 * Request pairing a question ID with an answer and remember-device flag.
 */
package com.aldania.core.data.gdc;

public class SecurityAnswerValidationRequest {
    public int QuestionID;
    public String Answer;
    public boolean RememberDevice;
}
