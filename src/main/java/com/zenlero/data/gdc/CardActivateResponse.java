/*
 * Activation response; IsActive is a boxed Boolean and can be null.
 */
package com.zenlero.data.gdc;

public class CardActivateResponse extends GdcResponse
{
    public Boolean IsActive;
}
