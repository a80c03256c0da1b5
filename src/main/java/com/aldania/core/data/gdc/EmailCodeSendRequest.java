/*
 * Request fields naming an email address and whether it is new.
 */
package com.aldania.core.data.gdc;

public class EmailCodeSendRequest {
	public String Email;
	public boolean IsNewEmail;
}
