/*
 * GdcResponse subtype for a refund request, with no fields of its own.
 */
package com.aldania.core.data.gdc;

public class RequestRefundResponse extends GdcResponse {
}
