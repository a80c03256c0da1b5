package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

/**
 * GdcResponse holding a GDArray of WrittenCheck entries.
 */
public class PaperChecksListResponse extends GdcResponse {
    public GDArray<WrittenCheck> Checks;
}
