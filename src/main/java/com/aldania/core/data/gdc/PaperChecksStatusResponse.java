package com.aldania.core.data.gdc;

/**
 * GdcResponse with one flag; as a primitive boolean, HasEverOrderedChecks reads false when absent.
 */
public class PaperChecksStatusResponse extends GdcResponse {
    public boolean HasEverOrderedChecks;
}
