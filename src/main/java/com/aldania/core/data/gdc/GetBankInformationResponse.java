/*
 * Extends the common response with a bank name, a routing number and a list of external account
 * metadata.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetBankInformationResponse extends GdcResponse
{
    //Fields
    public String BankName;
    public String RoutingNumber;
    public ArrayList<ExternalAccountMetadata> AccountsInformation;
}
