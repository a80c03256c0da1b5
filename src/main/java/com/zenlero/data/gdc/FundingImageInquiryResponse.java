/*
 * Response carrying a list of check image records.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class FundingImageInquiryResponse extends GdcResponse {

	public GDArray<CheckImageFields>  Images;

}
