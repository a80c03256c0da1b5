/*
 * Registration submit payload with address, personal details, password, ATM PIN, consent flags and
 * security answers.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class RegistrationSubmitRequest
{
	public AddressFields Address;
	public PersonalInformationFields PersonalInformation;
	public String Password;
	public String ATMPin;
	
	public boolean AgreedDepositAccount;
	public boolean AgreedESign;
	
	public ArrayList<SecurityDetailsFields> SecurityDetails;
	
	/**
	 * Sets only the two consent flags; everything else stays null, and the no-argument constructor
	 * leaves both flags false.
	 */
	public RegistrationSubmitRequest(boolean bAgreedDepositAccount, boolean bAgreedESign)
	{
		AgreedDepositAccount = bAgreedDepositAccount;
		AgreedESign = bAgreedESign;
	}
	
	public RegistrationSubmitRequest()
	{
	}
}
