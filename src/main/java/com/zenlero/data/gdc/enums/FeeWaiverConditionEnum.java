/*
 * Codes how fee waiver rules combine, 1 for Or and 2 for And. findByAbbr and the Gson serializer
 * and deserializer factories convert between these codes and constants.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum FeeWaiverConditionEnum {

	// 1 - Or
	// 2 - And

	Or(1),
	And(2);

	int value;

	private FeeWaiverConditionEnum(int value) {
		this.value = value;
	}

	public static FeeWaiverConditionEnum findByAbbr(int abbr){
		for (FeeWaiverConditionEnum fwce : FeeWaiverConditionEnum.values()){
			if(fwce.value == abbr){
				return fwce;
			}
		}
		// Any other code, including 0, returns null.
		return null;
	}

	public static JsonSerializer<FeeWaiverConditionEnum> getJsonSerailizer() {
		return new FeeWaiverConditionEnumSerializer();
	}

	public static JsonDeserializer<FeeWaiverConditionEnum> getJsonDeserailizer() {
		return new FeeWaiverConditionEnumDeserializer();
	}
}
