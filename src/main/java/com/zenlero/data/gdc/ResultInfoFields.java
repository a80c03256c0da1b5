package com.zenlero.data.gdc;

/**
 * Code is textual while ResultCategory is numeric and defaults to 0 when missing.
 */
public class ResultInfoFields
{
	/**
	 * Error Code of the payment being returned.
	 */
	public String Code;
	
	/**
	 * Result text description of the payment being returned.
	 */
	public String Description;
	
	/**
	 * Numeric representation type of the the result of the payment.
	 */
	public int ResultCategory;
}
