package com.aldania.core.data.gdc;

import java.util.Date;

/**
 * Height and Width are ints and read as 0 when missing.
 */
public class SocialPhotoFields
{
	/**
	 * Date and time of photo's creation.
	 */
	public Date Created;
	
	/**
	 * Date and time of photo's last update.
	 */
	public Date Updated;
	
	/** ID for the record. */
	public String ID;
	
	/**
	 * Source URL of the image.
	 */
	public String SourceUrl;
	
	/**
	 * Picture/thumbnail URL of the image.
	 */
	public String PictureUrl;
	
	/**
	 * Height of the image.
	 */
	public int Height;
	
	/**
	 * Width of the image.
	 */
	public int Width;
	
	/**
	 * Social network ID.
	 * Possible values are:
	 * 1: Facebook
	 */
	public int Network;
}
