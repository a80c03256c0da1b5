package com.zenlero.data.gdc;

/**
 * QuestionID must match an ID from the security question list; RememberDevice defaults to false.
 */
public class SecurityAnswerValidationRequest
{
    /**
     * Integer that specifies the associated security question.
     */
    public int QuestionID;
    
    /**
     * User's answer to the corresponding security question represented by QuestionID.
     */
    public String Answer;

    /**
     * Boolean that specifies whether the current device should replace the expired device cookie.
     */
    public boolean RememberDevice;
}
