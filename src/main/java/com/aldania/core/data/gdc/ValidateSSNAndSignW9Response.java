/*
 * Gateway response with SSN validation status code and text, W-9 signing result, failed attempt
 * count and limit.
 */
package com.aldania.core.data.gdc;

public class ValidateSSNAndSignW9Response extends GdcGatewayResponse {
    public int ssnvalidationstatus;
    public boolean issignw9success;
    public String ssnvalidationstatusdes;
    public int failedssnvalidationattempCount;
    public int limitcount;
}
