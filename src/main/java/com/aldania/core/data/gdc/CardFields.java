/*
 * Card record holding its keys, status, image type, card type and last four digits, plus its lock
 * state and the dates and reason of status and lock changes.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.CardStatusEnum;
import com.aldania.core.data.gdc.enums.CardStatusReasonEnum;
import com.aldania.core.data.gdc.enums.CardTypeEnum;

import java.util.Date;

public class CardFields {
    public String CardKey;
    public String CardReference;
    public CardStatusEnum Status;
    public CardImageTypeEnum ImageType;
    public CardTypeEnum Type;
    public String CardLastFour;
    public CardLockStateEnum LockCardStatus;

    public Date StatusDate;
    public CardStatusReasonEnum StatusReason;
    public Date LockCardDate;

    /**
     * Each accessor returns the public field of the same name, so a call and a direct field read
     * see the same value. CardLastFour, the lock fields and the status date and reason have no
     * accessor.
     */
    public String CardKey() { return this.CardKey; }
    public String CardReference() { return this.CardReference; }
    public CardImageTypeEnum ImageType() { return this.ImageType; }
    public CardStatusEnum Status() { return this.Status; }
    public CardTypeEnum Type() { return this.Type; }
}
