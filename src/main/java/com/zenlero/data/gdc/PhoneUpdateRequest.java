/*
 * Request carrying the single Phone string to update to.
 */
package com.zenlero.data.gdc;

public class PhoneUpdateRequest
{
	public String Phone;
}
