/*
 * Response with a bank's name, routing number and per-type account metadata.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class GetBankInformationResponse extends GdcResponse {

	public String BankName;
	public String RoutingNumber;
	public ArrayList<ExternalAccountMetadata> AccountsInformation;

}
