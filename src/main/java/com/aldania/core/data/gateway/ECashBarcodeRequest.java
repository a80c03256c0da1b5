package com.aldania.core.data.gateway;

/**
 * This is a POJO for an eCash barcode request.
 */
public class ECashBarcodeRequest {
    /**
     * Default codes sent to the gateway when the caller does not override them.
     */
    public static final String AMOUNT_MATCH_TYPE = "0";
    public static final String BARCODE_TYPE = "3";

    public String barcodetype = BARCODE_TYPE;
    public String amountmatchtype = AMOUNT_MATCH_TYPE;
    public String retailerkey;
    public String latitude;
    public String longitude;

    /**
     * Constructor for a Gateway GetECash Barcode Request.
     * @param retailerKey the retailer key
     * @param amountMatchType type match amount
     * @param latitude lat
     * @param longtitude long
     */
    public ECashBarcodeRequest(String retailerKey, String amountMatchType, String latitude, String longtitude) {
        // The caller's match type replaces the default AMOUNT_MATCH_TYPE. The type stays
        // BARCODE_TYPE.
        this.retailerkey = retailerKey;
        this.amountmatchtype = amountMatchType;
        this.latitude = latitude;
        this.longitude = longtitude;
    }
}
