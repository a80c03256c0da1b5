/*
 * Shared state for card-like records (holder name, nickname, expiry, type and billing address)
 * plus a check that the required address parts are present, while subclasses supply
 * getMaskedNumber.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.util.LptUtil;

public abstract class CreditCardBase {
    public ExternalCardTypeEnum mCardType;
    public String mNickname;
    public String cardHolder;
    public int expiryMonth;
    public int expiryYear;
    public String addressStreet1;
    public String addressStreet2;
    public String addressCity;
    public String addressState;
    public String addressZip;

    public boolean isValidAddress() {
        //address 2 is optional
        return !(LptUtil.isEmpty(addressStreet1) || LptUtil.isEmpty(addressCity) || LptUtil.isEmpty(addressState) || LptUtil.isEmpty(addressZip));
    }

    public abstract String getMaskedNumber();
}
