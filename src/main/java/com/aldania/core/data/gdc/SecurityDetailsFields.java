/*
 * Pairs a question ID with its answer text.
 */
package com.aldania.core.data.gdc;

public class SecurityDetailsFields {
    public int QuestionID;
    public String Answer;
}
