/*
 * Request with a card ID and nullable account and image IDs.
 */
package com.aldania.core.data.gdc;

public class SetStandardImageRequest {
    public String CardID;
    public Integer CardAccountID;
    public Integer ImageID;
}
