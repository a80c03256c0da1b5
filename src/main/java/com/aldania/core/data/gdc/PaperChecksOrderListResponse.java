package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

/**
 * GdcResponse holding a GDArray of WrittenCheckOrder entries.
 */
public class PaperChecksOrderListResponse extends GdcResponse {
    public GDArray<WrittenCheckOrder> Orders;
}
