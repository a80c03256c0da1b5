/*
 * Gateway response listing document statements, each with an account key, request type, title and
 * year held as strings.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFormsDocumentsResponse extends GdcGatewayResponse implements Serializable
{
    public ArrayList<GetFormsDocumentsItem> DocumentStatements;

    /**
     * The item fields default to empty strings, so an unfilled item reads "" rather than null.
     */
    public class GetFormsDocumentsItem implements Serializable
    {
        public String AccountKey = "";
        public String DocumentRequestType = "";
        public String Title = "";
        public String Year = "";
    }
}
