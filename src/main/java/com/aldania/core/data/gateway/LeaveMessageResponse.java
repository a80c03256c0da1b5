/*
 * Gateway response with a read-only success flag; isSuccess returns null when the flag was never
 * filled.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public final class LeaveMessageResponse extends GdcGatewayResponse
{

    public final Boolean isSuccess() {
        return this.isSuccess;
    }
    private Boolean isSuccess;
}
