/*
 * Card image holder: a content string and a boxed ImageID that can be null.
 */
package com.zenlero.data.gdc;

public class CardImage {

	public String Content;
	public Integer ImageID;
	
}
