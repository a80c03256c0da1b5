/*
 * Response extending GdcResponse with the WrittenCheck returned for a pre-approve request.
 */
package com.zenlero.data.gdc;

public class PaperCheckPreApproveResponse extends GdcResponse
{
	public WrittenCheck Check;
}
