/*
 * Registration submit result: profile key, quiz, client token and text.
 */
package com.zenlero.data.gdc;

public class RegistrationSubmitResponse extends GdcResponse
{
	public String ConsumerProfileKey;
	public QuizFields Quiz;
	public String ClientToken;
	public String Text;
}
