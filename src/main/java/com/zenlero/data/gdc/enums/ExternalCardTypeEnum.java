/*
 * Assigns each card network a fixed integer code from 0 to 12. findByAbbr maps a code back to its
 * constant, and the factories return the Gson serializer and deserializer that use these codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum ExternalCardTypeEnum {

	// Card types supported
	AMEX (0),
	CARTE_BLANCHE (1),
	CHINA_UNION_PAY (2),
	DINERS_CLUB_INTERNATIONAL (3),
	DISCOVER (4),
	JCB (5),
	LASER (6),
	MAESTRO (7),
	MASTER_CARD (8),
	SOLO (9),
	SWITCH (10), 
	VISA (11),
	UNKNOWN (12);

	int value;

	private ExternalCardTypeEnum(int value) {
		this.value = value;
	}

	public static ExternalCardTypeEnum findByAbbr(int abbr){
		for(ExternalCardTypeEnum ct : values()){
			if(ct.value == abbr){
				return ct;
			}
		}
		// Unlike ExternalBankAccountType, a code that matches nothing, such as 13, yields null
		// here, not UNKNOWN (12).
		return null;
	}
	
	public final int getValue(){
		return this.value;
	}

	public static JsonSerializer<ExternalCardTypeEnum> getJsonSerailizer() {
		return new ExternalCardTypeEnumSerializer();
	}

	public static JsonDeserializer<ExternalCardTypeEnum> getJsonDeserailizer() {
		return new ExternalCardTypeEnumDeserializer();
	}
}
