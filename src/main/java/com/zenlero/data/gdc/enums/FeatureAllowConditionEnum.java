/*
 * Holds feature allow conditions with sparse integer codes 0, 17, 19 and 20. findByAbbr maps a
 * code back to its constant, and the factories supply the Gson serializer and deserializer for
 * that code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum FeatureAllowConditionEnum {

	AllowConditionNone(0),
	AllowConditionUnverifiedPhone(17),
	AllowConditionUnverifiedEmail(19),
	AllowConditionComingSoon(20);

	int value;

	private FeatureAllowConditionEnum(int value) {
		this.value = value;
	}

	public final int getValue(){
		return this.value;
	}

	public static FeatureAllowConditionEnum findByAbbr(int abbr){
		for (FeatureAllowConditionEnum face : FeatureAllowConditionEnum.values()){
			// The scan compares against each constant's code, not its ordinal, so 17 matches
			// AllowConditionUnverifiedPhone even though it is second.
			if(face.getValue() == abbr){
				return face;
			}
		}
		// Codes in the gaps, such as 18, or any other unlisted number return null.
		return null;
	}

	public static JsonSerializer<FeatureAllowConditionEnum> getJsonSerailizer() {
		return new FeatureAllowConditionEnumSerializer();
	}

	public static JsonDeserializer<FeatureAllowConditionEnum> getJsonDeserailizer() {
		return new FeatureAllowConditionEnumDeserializer();
	}

}
