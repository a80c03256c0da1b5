/*
 * Response carrying the added ACH transfer in a package-private field.
 */
package com.zenlero.data.gdc;

public class AddACHTransferResponse  extends GdcResponse
{
    ACHTransfer Transfer;
}
