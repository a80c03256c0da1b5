/*
 * Full login reply. It adds a client token, an authentication level, security questions and a
 * masked email and phone to the base login fields, and declares int constants 0 to 6 for derived
 * flows. It implements Serializable, but LoginBaseResponse and GdcResponse do not. Their fields,
 * including the account IDs and the response codes, are therefore not written during serialization
 * and are reset by those classes' no-argument constructors when the object is read back.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.extension.GDArray;

import java.io.Serializable;

public class LoginResponse extends LoginBaseResponse implements Serializable
{
    public final static int DERIVED_FLOW_NOTSET = 0;
    public final static int DERIVED_FLOW_DASHBOARD = 1;
    public final static int DERIVED_FLOW_VERIFY_MOBILE = 2;
    public final static int DERIVED_FLOW_EMAIL_TOUPD_PHONE = 3;
    public final static int DERIVED_FLOW_PII_TOTPD_PHONE = 4;
    public final static int DERIVED_FLOW_ENHPII_TOUPD_PHONE = 5;
    public final static int DERIVED_FLOW_TWOFA = 6;

    // Client Token String
    public String ClientToken;

    /** AuthenticationLevel for signed in user */
    public AuthenticationLevel authenticationlevel;

    /**
     * Starts at DERIVED_FLOW_NOTSET, 0, until it is assigned one of the constants 1 to 6.
     */
    public int DerivedFlow = DERIVED_FLOW_NOTSET;

    /** List of security challenge questions */
    public GDArray<SecurityChallengeFields> SecurityQuestions;

    public String MaskedEmail;
    public String MaskedPhone;
}
