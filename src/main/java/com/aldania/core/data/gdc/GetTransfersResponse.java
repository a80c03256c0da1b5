/*
 * Extends the common response with a list of ACH transfers.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetTransfersResponse extends GdcResponse
{
    //Fields
    public ArrayList<ACHTransfer> Transfers;
}
