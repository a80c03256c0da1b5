package com.aldania.core.data.gdc;

import java.util.Date;

/**
 * CoverPhotoID can be null even when an album exists; Network 1 is Facebook.
 */
public class SocialAlbumFields
{
	/**
	 * Date and time of album's creation.
	 */
	public Date Created;
	
	/**
	 * Date and time of album's last update.
	 */
	public Date Updated;
	
	/** ID for the record. */
	public String ID;
	
	/** Description of the record. */
	public String Name;
	

	/**
	 * ID of image used as album cover.
	 * This field will be null if no CoverPhotoUrl was supplied and there was no internally stored image on the server.
	 */
	public String CoverPhotoID;
	
	/**
	 * URL of image used as album cover.
	 */
	public String CoverPhotoUrl;
	
	/**
	 * Number of photos in the album.
	 */
	public int PhotoCount;
	
	/**
	 * Social network ID.
	 * Possible values are:
	 * 1: Facebook
	 */
	public int Network;
}
