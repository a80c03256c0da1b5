/*
 * Card record with key, reference, last four digits, type, image type, status, status reason and
 * status date. The fields stay public and writable; the methods below only return fields, and
 * exist for Type, ImageType, CardKey, CardReference and Status but not for the others.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.CardImageTypeEnum;
import com.zenlero.data.gdc.enums.CardStatusEnum;
import com.zenlero.data.gdc.enums.CardStatusReasonEnum;
import com.zenlero.data.gdc.enums.CardTypeEnum;

import java.util.Date;

public class CardFields
{
    public String CardKey;
    public String CardReference;
    public String CardLastFour;
    public CardTypeEnum Type;
    public CardImageTypeEnum ImageType;
    public CardStatusEnum Status;
    public CardStatusReasonEnum StatusReason;
    public Date StatusDate;
    
    // Read-only helper methods
    
    public CardTypeEnum Type() {
        return Type;
    }

    public CardImageTypeEnum ImageType() {
       return ImageType;
    }

    public String CardKey()
    {
        return CardKey;
    }

    public String CardReference()
       {
           return CardReference;
       }

    public CardStatusEnum Status() {
        return Status;
    }
}
