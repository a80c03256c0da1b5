/*
 * Gateway response saying whether the user is a DAA user, with product, account and membership
 * group values.
 */
package com.aldania.core.data.gdc;

public class CheckIsDAAUserResponse extends GdcGatewayResponse {
    public boolean isdaauser;
    public String productkey;
    public String accountkey;
    public String membershipgroup;
}
