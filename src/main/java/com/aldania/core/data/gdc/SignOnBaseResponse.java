/*
 * Base sign-on response shared by subclasses such as SSNValidationResponse. It carries dashboard
 * display mode, security questions, accounts, name, address, email and phone lists, and a
 * password-reset flag. Fields are public and unvalidated.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.DashboardDisplayEnum;
import com.aldania.core.extension.GDArray;

public class SignOnBaseResponse extends GdcResponse {
    public DashboardDisplayEnum DashboardDisplay;
    public GDArray<SecurityQuestionFields> SecurityQuestions;
    public GDArray<AccountFields> Accounts;
    public String FirstName;
    public String LastName;
    public GDArray<AddressFields4> AddressList;
    public GDArray<EmailFields> EmailList;
    public GDArray<PhoneFields> PhoneList;
    public boolean IsPasswordReset;
}
