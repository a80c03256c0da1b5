package com.aldania.core.data.gdc;

/**
 * Photos of one album, possibly null.
 */
public class SocialPhotosByAlbumIDResponse extends GdcResponse
{
	/** Array of social photos in the album. */
	public SocialPhotoFields[] Photos;
}
