/*
 * Extends the common response with one AccountLimits object.
 */
package com.aldania.core.data.gdc;

public class GetExternalAccountLimitsResponse extends GdcResponse
{
    public AccountLimits AccountLimits;
}
