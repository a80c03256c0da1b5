/*
 * Gateway response describing a card's mailing and delivery tracking, from mail date and estimated
 * delivery through activation or return.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.TransitionStatus;

public class GetCardTrackingStatusResponse extends GdcGatewayResponse
{
    /**
     * Every date field here is a plain string, so any parsing or format checking falls to the
     * reader.
     */
    public String cardtoken;

    public String cardidentifier;

    public String cardestimateddeliverydate;

    public String cardmaildate;

    public String cardactivationdate;

    public String transitiondescriptiondate;

    public String transitiondescription;

    public TransitionStatus transitionstatus;

    public String courier;

    public String trackingnumber;

    public String returnreason;

    public String mailreturndate;
}
