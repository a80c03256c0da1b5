package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * {@link AccountConfigRequest} response pojo class
 */
public class AccountConfigResponse extends GdcGatewayResponse {
    /**
     * Null when the server sends no configuration block.
     */
    public AccountConfigFields configuration = null;
}
