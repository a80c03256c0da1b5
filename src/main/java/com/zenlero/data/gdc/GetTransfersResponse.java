/*
 * Response carrying a list of ACH transfer records.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class GetTransfersResponse extends GdcResponse {

	public ArrayList<ACHTransfer> Transfers;

}
