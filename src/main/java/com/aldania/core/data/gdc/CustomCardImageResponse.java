package com.aldania.core.data.gdc;

/**
 * Contains the result of an uploaded image for a custom card.
 */
public class CustomCardImageResponse extends GdcResponse
{
    /**
     * Identifies a particular card.
     */
    public String CardKey;

    /**
     * Contains the card design image.
     */
    public String CardDesignImage;
}
