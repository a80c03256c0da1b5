/*
 * Gateway response for an ID document submission that adds only the resulting document status.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.DocumentStatus;

public class SubmitIDDocumentResponse extends GdcGatewayResponse {
    public DocumentStatus documentstatus;
}
