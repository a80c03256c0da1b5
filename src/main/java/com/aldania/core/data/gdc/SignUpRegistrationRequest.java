/*
 * Registration request carrying encrypted card data, contact details, privacy consent, referral
 * source, product key, device fingerprint, client version and a flag about generating verification
 * codes. Boolean fields default to false.
 */
package com.aldania.core.data.gdc;

public class SignUpRegistrationRequest {
    public String EncryptedPAN;
    public String EncryptedCVV;
    public String Email;
    public String Phone;
    public boolean AgreedPrivacyPolicy;
    public ReferralSource ReferralSource;
    public String ProductKey;
    public String DeviceFingerPrint;
    public String ClientVersion;
    public boolean DontGenerateVerificationCodes;
}
