/*
 * Request carrying one SSN token, set by the constructor.
 */
package com.aldania.core.data.gdc;

public class ValidateSSNAndSignW9Request {
    public ValidateSSNAndSignW9Request(String vSsntoken) {
        this.ssntoken = vSsntoken;
    }
    public String ssntoken;
}
