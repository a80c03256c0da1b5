/*
 * Summary of one stored external card: identifier, last four digits, holder, billing address and
 * phone, association type, and expiry as strings.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

public class ExternalCardFields {
    public String ID;
    public String LastFourDigits;
    public ExternalCardAddressFields Address;
    public String CardholderName;
    public String BillingPhone;
    public ExternalCardTypeEnum AssociationType;
    public String ExpirationMonth;
    public String ExpirationYear;
}
