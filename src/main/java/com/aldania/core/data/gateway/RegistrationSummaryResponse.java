/*
 * Gateway response summarizing a registration: monthly fee and its boxed waiver flag, available
 * balance, card type, description and next fee date.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.RegisterCardTypeEnum;

public class RegistrationSummaryResponse extends GdcGatewayResponse
{
    public Money monthlyfee;
    public Money availablebalance;
    public RegisterCardTypeEnum cardtype;
    public Boolean monthlyfeewaiver;
    public String description;
    public String nextmonthlyfeedate;
}
