package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.ExternalCardTypeEnum;
import com.zenlero.util.LptUtil;

/**
 * Represents the common data of a credit card in a digital wallet.
 */
public abstract class CreditCardBase
{
    /**
     * Shared card fields; mCardType here is hidden by CreditCard's private field of the same name.
     */
    public String cardHolder;
    public int    expiryMonth;
    public int    expiryYear;
    public String addressStreet1;
    public String addressStreet2;
    public String addressCity;
    public String addressState;
    public String addressZip;
    public String mNickname;
    public ExternalCardTypeEnum mCardType;
    
    
    /**
     * Constructs a new empty CreditCardBase or one of its subclasses.
     */
    public CreditCardBase()
    {
    }
    
    /**
     * @return  Returns the card number in masked format.
     */
    public abstract String getMaskedNumber();

    /**
     * Checks whether the current address is valid.
     * 
     * @return true/false for valid/invalid
     */
    public boolean isValidAddress()
    {
        // Street line 2 is optional; the other address parts must all be non-empty according to
        // LptUtil.n.
        return !LptUtil.n(this.addressStreet1) && !LptUtil.n(this.addressCity) && !LptUtil.n(this.addressState) && !LptUtil.n(this.addressZip);
    } // end: isValidAddress
} // End: CreditCardBase
