/*
 * Response extending GdcResponse with a GDArray of WrittenCheck entries.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class PaperChecksListResponse extends GdcResponse
{
	public GDArray<WrittenCheck> Checks;
}
