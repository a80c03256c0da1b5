/*
 * Gateway response giving account closure status as an integer plus a text description.
 */
package com.aldania.core.data.gdc;

public class AccountCloseStatusResponse extends GdcGatewayResponse {
    public int accountclosurestatus;
    public String accountclosurestatusdescription;
}
