/*
 * Response extending GdcResponse with one flag, HasEverOrderedChecks.
 */
package com.zenlero.data.gdc;

public class PaperChecksStatusResponse extends GdcResponse
{
	public boolean HasEverOrderedChecks;
}
