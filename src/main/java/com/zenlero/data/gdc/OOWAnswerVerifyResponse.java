/*
 * Response extending GdcResponse with a bonus quiz, a client token and a consumer profile key.
 */
package com.zenlero.data.gdc;

public class OOWAnswerVerifyResponse extends GdcResponse
{
	public BonusQuizFields BonusQuiz;
	public String ClientToken;
	public String ConsumerProfileKey;
}
