/*
 * Same shape as the ID document response, but the status is typed with the DocumentV2Status enum.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.DocumentV2Status;

public class SubmitIDDocumentV2Response extends GdcGatewayResponse {
    public DocumentV2Status documentstatus;
}
