/*
 * Serializable request body for registering a dependent account. It carries the child's name, SSN,
 * email and date of birth, consent and opt-in flags, and a registration token. The device
 * fingerprint starts empty, and the client version defaults to the app's build number.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.platform.BuildConstants;

import java.io.Serializable;

public class AddDependentAccountRequest implements Serializable {
    public String firstname;
    public String lastname;
    public String childssn;
    public String childemail;
    public String childdob;
    public boolean privacypolicy;
    public boolean eca;
    public boolean cha;
    public boolean smsoptin;
    public boolean emailoptin;
    public String registrationtoken;
    public String devicefingerprint = "";
    public String clientversion = BuildConstants.buildNumber;
}
