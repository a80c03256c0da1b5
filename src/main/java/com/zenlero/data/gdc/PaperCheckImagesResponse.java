/*
 * Response extending GdcResponse with a single Image string.
 */
package com.zenlero.data.gdc;

public class PaperCheckImagesResponse extends GdcResponse
{
	public String Image;
}
