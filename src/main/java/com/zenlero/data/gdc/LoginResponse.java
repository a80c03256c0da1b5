/*
 * Login response that adds a list of security challenge entries.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class LoginResponse extends LoginBaseResponse {

	public GDArray<SecurityChallengeFields> SecurityQuestions;

}
