/*
 * Gateway response holding one document's file content as a string; it defaults to empty rather
 * than null.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.io.Serializable;

public class GetFormsDetailResponse extends GdcGatewayResponse implements Serializable
{
    public String DocumentFile = "";
}
