/*
 * Gateway response to adding a dependent, giving the registration status and the registration,
 * consumer profile and account tokens issued for it.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;

public class AddDependentAccountResponse extends GdcGatewayResponse {
    public RegisterCardStatusEnum registrationstatus;
    public String registrationtoken;
    public String consumerprofiletoken;
    public String accounttoken;
}
