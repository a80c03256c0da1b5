/*
 * Routing number, account number and account type for ACH, all as strings.
 */
package com.zenlero.data.gdc;

public class AchInformationFields extends GdcResponse {
    public String AbaRoutingNumber;
    public String AccountNumber;
    public String AccountType;
}
