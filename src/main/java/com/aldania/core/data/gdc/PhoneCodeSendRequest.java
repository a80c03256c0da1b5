/*
 * Request body naming a phone, with flags for SMS, a new phone and session polling.
 */
package com.aldania.core.data.gdc;

public class PhoneCodeSendRequest
{
	public boolean IsSMS;
	public String Phone;
	public boolean IsNewPhone;
	public boolean UseSessionPolling;
}
