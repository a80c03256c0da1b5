package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.CardImageTypeEnum;
import com.zenlero.data.gdc.enums.CardReplacementReasonEnum;
import com.zenlero.data.gdc.enums.ReplacementFeeModeEnum;

import java.util.Date;

/**
 * Replacement request; DiscoveredDate and LastUsedTime apply to lost or stolen cards, Note to
 * custom-image cards.
 */
public class ReplaceCardRequest
{
	/**
	 * Bank account Id of the card to be Replaced.
	 */
	public String AccountID;
	
	/**
	 * Card ID of the card to be Replaced.
	 */
	public String CardID;
	
	/**
	 * Replacement fees reason.
	 */
	public ReplacementFeeModeEnum ReplacementFeeReason;
	
	/**
	 * Card image type.
	 */
	public CardImageTypeEnum CardImageType;
	
	/**
	 * Replacement card reason.
	 */
	public CardReplacementReasonEnum ReplacementReason;
	
	/**
	 * Indicates whether police is notified.
	 */
	public boolean IsPoliceNotified;
	
	/**
	 * Discovery date of the original card if lost or stolen.
	 */
	public Date DiscoveredDate;
	
	/**
	 * Optional information about the name of the retail store the custom image 
	 * was purchased from if it is a custom card.
	 */
	public String Note;
	
	/**
	 * Date of the last time the original card was used if lost or stolen.
	 */
	public Date LastUsedTime;
}
