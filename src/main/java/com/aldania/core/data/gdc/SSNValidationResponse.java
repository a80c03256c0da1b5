/*
 * Sign-on response that also carries a client token string.
 */
package com.aldania.core.data.gdc;

public class SSNValidationResponse extends SignOnBaseResponse {
    public String ClientToken;
}
