/*
 * Gateway response returning a saved prospect's contact details, address, product key and
 * acceptance flags.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetProspectResponse extends GdcGatewayResponse
{
    /**
     * Primitive fields read 0 or false when absent, so they cannot show a missing value.
     */
    public long trackingreferenceid;

    public String firstname;

    public String lastname;

    public int productkey;

    public String emailaddress;

    public String homephone;

    public String cellphone;

    public String workphone;

    public RegistrationAddress address;

    public boolean hasaccepteddaa;

    public boolean hasacceptedesign;
}
