/*
 * Response returned after adding an ACH transfer, carrying the resulting ACHTransfer.
 */
package com.aldania.core.data.gdc;

public class AddACHTransferResponse extends GdcResponse {
    public ACHTransfer Transfer;
}
