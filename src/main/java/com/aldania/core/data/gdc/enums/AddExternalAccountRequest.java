/*
 * Request record for adding an external bank account. Routing and account numbers are kept as
 * strings, so leading zeros are preserved.
 */
package com.aldania.core.data.gdc.enums;

public class AddExternalAccountRequest {
    public String AccountID;
    public String RoutingNumber;
    public String AccountNumber;
    public String NickName;
    public ExternalBankAccountType AccountType;
}
