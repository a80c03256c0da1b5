/*
 * Card replacement request: account and card ids, enums for image type, fee mode and replacement
 * reason, discovery and last-used dates, and a note. Its police-notified flag is a primitive
 * boolean, so it defaults to false.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardReplacementReasonEnum;
import com.aldania.core.data.gdc.enums.ReplacementFeeModeEnum;

import java.util.Date;

public class ReplaceCardRequest {
    public String AccountID;
    public String CardID;
    public CardImageTypeEnum CardImageType;
    public Date DiscoveredDate;
    public boolean IsPoliceNotified;
    public Date LastUsedTime;
    public String Note;
    public ReplacementFeeModeEnum ReplacementFeeReason;
    public CardReplacementReasonEnum ReplacementReason;
}
