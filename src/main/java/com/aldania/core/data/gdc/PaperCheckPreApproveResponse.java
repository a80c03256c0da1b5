/*
 * GdcResponse that returns one WrittenCheck from check pre-approval.
 */
package com.aldania.core.data.gdc;

public class PaperCheckPreApproveResponse extends GdcResponse {
    public WrittenCheck Check;
}
