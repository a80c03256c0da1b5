/*
 * Request carrying only the last four characters of an SSN.
 */
package com.aldania.core.data.gdc;

public class SSNValidationRequest {
    public String Last4Ssn;
}
