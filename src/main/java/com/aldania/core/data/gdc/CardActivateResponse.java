/*
 * Card activation response. IsActive is boxed, so it can be null.
 */
package com.aldania.core.data.gdc;

public class CardActivateResponse extends GdcResponse {
    public Boolean IsActive;
}
