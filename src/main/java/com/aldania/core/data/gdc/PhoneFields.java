/*
 * Phone entry with country code, number, token and PhoneTypeEnum type; its primary and verified
 * flags default to false.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.PhoneTypeEnum;

public class PhoneFields {
    public String CountryCode;
    public boolean IsPrimary;
    public boolean IsVerified;
    public String PhoneNumber;
    public String PhoneToken;
    public PhoneTypeEnum Type;
}
