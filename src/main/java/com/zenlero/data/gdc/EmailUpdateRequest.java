/*
 * Request body carrying only a user identifier as its single field.
 */
package com.zenlero.data.gdc;

public class EmailUpdateRequest {

	public String UserID;
	
}
