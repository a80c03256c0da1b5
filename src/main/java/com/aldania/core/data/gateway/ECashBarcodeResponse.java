package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * This is a POJO Gateway Generate ECashBarcode Response Object.
 */
public class ECashBarcodeResponse extends GdcGatewayResponse {
    /**
     * Gateway reply describing the generated eCash barcode and its expiration.
     */
    public int barcodepaymenttype;
    public String barcodeid;
    public int barcodetype;
    public String barcodeidexpiration;
    public int retailerkey;
    public String retailername;
}
