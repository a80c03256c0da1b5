/*
 * Extends the common response with an array of card images.
 */
package com.aldania.core.data.gdc;

public class GetStandardDesignCardImageResponse extends GdcResponse
{
    /** Images. */
    public CardImage[] Images;
}
