package com.aldania.core.data.gdc;

/**
 * Result of a security answer check, with the attempts left and the client token.
 */
public class LoginValidateResponse extends LoginBaseResponse
{
    /** remaining attempt if security answer is wrong */
    public int AvailableSecurityAnswerAttempts;

    public String ClientToken;
}
