package com.zenlero.data.gdc;

/**
 * Card number and CVV travel only in encrypted form here; the flags default to false.
 */
public class SignUpRegistrationRequest
{
	/* Fields */
	
	public String ProductKey;
	
	public String EncryptedPAN;
	
	public String EncryptedCVV;
	
	public String Phone;
	
	public String Email;
	
	public boolean DontGenerateVerificationCodes;
	
	public boolean AgreedPrivacyPolicy;
	
	public String DeviceFingerPrint;
	
	public String ClientVersion;
	
 	/**
	* The information regarding which site or campaign
	* that is driving the traffic to the bank
	*/
	public ReferralSource ReferralSource;
	/* Constructors */
	
	public SignUpRegistrationRequest()
	{
		super();
	}
	
}
