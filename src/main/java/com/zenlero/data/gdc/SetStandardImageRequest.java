package com.zenlero.data.gdc;

/**
 * Boxed IDs, so unset values serialize as null rather than 0; CardID is required.
 */
public class SetStandardImageRequest
{
	/**
	 * Card account Id of the physical card to update the custom image.
	 */
	public Integer CardAccountID;
	
	/**
	 * Text Field, required. Card ID of the physical card to update the custom image.
	 */
	public String CardID;
	
	/**
	 * Image ID representing the new custom stock image to be set.
	 */
	public Integer ImageID;
}
