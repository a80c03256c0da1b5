/*
 * GdcResponse that carries a check image as a single string.
 */
package com.aldania.core.data.gdc;

public class PaperCheckImagesResponse extends GdcResponse {
    public String Image;
}
