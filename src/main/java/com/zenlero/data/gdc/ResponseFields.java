package com.zenlero.data.gdc;

/**
 * Code is a primitive int and reads as 0 when absent from the payload.
 */
public class ResponseFields
{
	/**
	 * Information code that indicates the type of response.
	 */
	public int Code;
	
	/**
	 * Message that should be displayed to the end user
	 */
	public String ClientMessage;
	
	/**
	 * Details regarding the nature of the associated information code
	 */
	public String Detail;
}
