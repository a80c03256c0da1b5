/*
 * Registration submission: address, personal information, security details, password, ATM PIN and
 * two agreement flags. The two-argument constructor sets only the agreement flags and leaves every
 * other field null for the caller to fill in.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class RegistrationSubmitRequest {
    public AddressFields Address;
    public String ATMPin;
    public boolean AgreedDepositAccount;
    public boolean AgreedESign;
    public String Password;
    public PersonalInformationFields PersonalInformation;
    public ArrayList<SecurityDetailsFields> SecurityDetails;

    public RegistrationSubmitRequest() {
    }

    public RegistrationSubmitRequest(boolean agreedDepositAccount, boolean agreedESign) {
        this.AgreedDepositAccount = agreedDepositAccount;
        this.AgreedESign = agreedESign;
    }
}
