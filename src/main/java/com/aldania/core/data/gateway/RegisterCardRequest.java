/*
 * Request registering a card with identity, address and contact details, a PIN, tokens, agreement
 * flags and marketing opt-ins.
 */
package com.aldania.core.data.gateway;

public class RegisterCardRequest
{
    public String ssn;
    public String firstname;
    public String lastname;
    public String dob;
    public RegistrationAddress address;
    public String homephone;
    public String cellphone;
    public String email;
    public String atmpin;
    public String registrationtoken;
    public String devicefingerprint;
    public String riskoverride;
    /**
     * The boolean flags default to false, so any agreement or opt-in left unset reads as not
     * accepted.
     */
    public boolean privacypolicy;
    public boolean cha;
    public boolean daa;
    public boolean eca;
    public String flowtype;
    public boolean emailoptin;
    public boolean smsoptin;
    public boolean sccoptin;
}
