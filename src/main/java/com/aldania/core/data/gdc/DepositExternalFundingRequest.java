/*
 * Request fields for depositing a money amount from an external card into an account.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class DepositExternalFundingRequest {
    public String AccountID;
    public String SecurityCode;
    public String CardID;
    /**
     * Boxed Booleans, so these stay null unless set.
     */
    public Boolean SaveCard;
    public Boolean UserAgreement;
    public Money Amount;
    public ExternalCardInfoFields CardInfo;
}
