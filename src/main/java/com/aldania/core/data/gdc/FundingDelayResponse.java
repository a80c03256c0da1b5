/*
 * Extends the common response with a delay in minutes and a partner text.
 */
package com.aldania.core.data.gdc;

public class FundingDelayResponse extends GdcResponse
{
    public int FundingDelayInMinutes;

    public String PartnerDescription;
}
