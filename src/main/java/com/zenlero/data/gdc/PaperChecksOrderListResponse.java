/*
 * Response extending GdcResponse with a GDArray of WrittenCheckOrder entries.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class PaperChecksOrderListResponse extends GdcResponse
{
	public GDArray<WrittenCheckOrder> Orders;
}
