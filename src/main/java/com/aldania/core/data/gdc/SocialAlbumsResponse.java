package com.aldania.core.data.gdc;

/**
 * Array may be null when no albums are returned.
 */
public class SocialAlbumsResponse extends GdcResponse
{
	/** Array of social albums. */
	public SocialAlbumFields[] Albums;
}
