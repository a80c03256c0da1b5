/*
 * Response carrying an array of standard-design card images.
 */
package com.zenlero.data.gdc;

public class GetStandardDesignCardImageResponse extends GdcResponse {

	public CardImage[] Images;

}
