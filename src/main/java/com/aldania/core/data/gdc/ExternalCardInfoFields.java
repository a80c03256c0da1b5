/*
 * Card details sent with an external funding request, with a constructor that builds them from a
 * CreditCard.
 */
package com.aldania.core.data.gdc;

public class ExternalCardInfoFields {
    public String EncryptedPan;
    public String FullName;
    public ExternalCardAddressFields Address;
    public String ExpirationMonth;
    public String ExpirationYear;
    public String SecurityCode;
    public String Nickname;
    public String ConfirmationEmailAddress;

    public ExternalCardInfoFields() {
    }

    /**
     * Copies the card's number string as it stands into EncryptedPan and turns the integer expiry
     * into text, so a default card's -1 becomes "-1"; the confirmation email is always blank.
     */
    public ExternalCardInfoFields(CreditCard cc) {
        EncryptedPan = cc.cardNumber;
        FullName = cc.cardHolder;
        Address = new ExternalCardAddressFields(cc.addressStreet1, cc.addressStreet2, cc.addressCity, cc.addressState, cc.addressZip);
        ExpirationMonth = String.valueOf(cc.expiryMonth);
        ExpirationYear = String.valueOf(cc.expiryYear);
        SecurityCode = cc.cvv;
        Nickname = cc.mNickname;
        ConfirmationEmailAddress = "";
    }
}
