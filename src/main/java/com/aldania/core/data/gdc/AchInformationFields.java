/*
 * ACH bank details, a routing number, account number and account type, held as a response type.
 */
package com.aldania.core.data.gdc;

public class AchInformationFields extends GdcResponse {
    public String AbaRoutingNumber;
    public String AccountNumber;
    public String AccountType;
}
