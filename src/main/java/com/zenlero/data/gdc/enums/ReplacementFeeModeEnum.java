/*
 * Assigns card replacement fee modes integer codes 0 to 3 and supplies Gson adapters that write
 * and read those codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum ReplacementFeeModeEnum {
	StandardCardReplacement(0),
	CustomCardNonDamagedLost(1),
	CustomCardDamagedLostToStandardCard(2),
	CustomCardDamagedLost(3);  

	/**
	 * Package-private, so the same-package serializer reads it directly instead of through an
	 * accessor.
	 */
	int value;

	ReplacementFeeModeEnum(int value) {
		this.value = value;
	}
	
	public static ReplacementFeeModeEnum findByAbbr(int abbr) {
	    for(ReplacementFeeModeEnum rfme : values())
	        if( rfme.value == abbr)
	            return rfme;
	        // Reached only after the loop, so 4 yields null.
	        return null;
	}
	
	public static JsonSerializer<ReplacementFeeModeEnum> getJsonSerailizer()
    {
        return new ReplacementFeeModeEnumSerializer();
    }
    
    public static JsonDeserializer<ReplacementFeeModeEnum> getJsonDeserailizer()
    {
        return new ReplacementFeeModeEnumDeserializer();
    }
}
