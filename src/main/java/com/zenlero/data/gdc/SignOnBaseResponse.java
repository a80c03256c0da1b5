package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.DashboardDisplayEnum;
import com.zenlero.extension.GDArray;

/**
 * Response object returned on the initial sign-on request sent after a session has been acquired.
 */
public class SignOnBaseResponse extends GdcResponse
{
    /* Fields */
    
    /**
     * First name of the customer associated with the current session.
     */
    public String FirstName;
    
    /**
     * Last name of the customer associated with the current session.
     */
    public String LastName;
    
    /**
     * Object containing a list of addresses associated with the user.
     */
    public GDArray<AddressFields4> AddressList;
    
    /**
     * Object containing a list of phone numbers associated with the user.
     */
    public GDArray<PhoneFields> PhoneList;
    
    /**
     * Object containing a list of email addresses associated with the user.
     */
    public GDArray<EmailFields> EmailList;
    
    /**
     * Array of the security questions associated with the user.
     */
    public GDArray<SecurityQuestionFields> SecurityQuestions;
    
    /**
     * Object contianing a list of all accounts associated with the current customer's ID.
     */
    public GDArray<AccountFields> Accounts;
    
    /**
     * Boolean flag indicating if the customer is required to complete the password reset.
     */
    public boolean IsPasswordReset;
    
    /**
     * Lookup value representing the card image displayed on the dashboard.  Required.
     */
    public DashboardDisplayEnum DashboardDisplay;
}
