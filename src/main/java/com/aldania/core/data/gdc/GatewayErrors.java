/*
 * Holds one gateway error; GdcGatewayResponse reads only the first entry's code, as an integer.
 */
package com.aldania.core.data.gdc;

public class GatewayErrors
{
    public String code;
    public String description;
    public String additionalinfo;
    public String message;
    public String link;
}
