/*
 * Address verification response with a validity flag, match details, a numeric response code and a
 * list of address fields.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.util.List;

public class VerifyAddressResponse extends GdcGatewayResponse {
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_UPDATED_ADDRESS = 2;

    public boolean isvalidaddress;
    public String description;
    public String matchlevel;
    public int responsecode;
    public List<AddressFields> address;

    /**
     * Checks only responsecode, not isvalidaddress: code 2 makes this false and isUpdatedAddress
     * true, and any other nonzero code makes both false.
     */
    public boolean isSuccess() {
        return responsecode == RESPONSE_CODE_SUCCESS;
    }

    public boolean isUpdatedAddress() {
        return responsecode == RESPONSE_CODE_UPDATED_ADDRESS;
    }
}
