/*
 * Refund response adding no fields beyond those inherited from GdcResponse.
 */
package com.zenlero.data.gdc;

public class RequestRefundResponse extends GdcResponse
{
	
}
