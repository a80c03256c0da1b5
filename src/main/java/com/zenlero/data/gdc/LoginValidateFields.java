/*
 * Pairs a validation identifier with the answer given for it.
 */
package com.zenlero.data.gdc;

public class LoginValidateFields {

	public String ValidationID;
	public String ValidationAnswer;

}
