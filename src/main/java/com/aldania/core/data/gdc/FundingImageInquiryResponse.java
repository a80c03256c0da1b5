/*
 * Extends the common response with a GDArray of check image field sets.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class FundingImageInquiryResponse extends GdcResponse
{
    public GDArray<CheckImageFields> Images;
}
