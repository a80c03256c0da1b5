/*
 * Response with a profile key and a nullable mobile-phone flag.
 */
package com.aldania.core.data.gdc;

public class SignUpRegistrationResponse extends GdcResponse {
    public String ConsumerProfileKey;
    public Boolean IsMobilePhone;
}
