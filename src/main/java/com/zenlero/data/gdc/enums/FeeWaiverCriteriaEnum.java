/*
 * Codes what a fee waiver counts, from 0 to 2. findByAbbr maps a code back to its constant, and
 * the factories return the Gson serializer and deserializer for that code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum FeeWaiverCriteriaEnum {

	// 0 - Reloads
	// 1 - Purchases
	// 2 - Deposits

	Reloads(0),
	Purchases(1),
	Deposits(2);

	int value;

	private FeeWaiverCriteriaEnum(int value) {
		this.value = value;
	}

	public static FeeWaiverCriteriaEnum findByAbbr(int abbr){
		for (FeeWaiverCriteriaEnum fwce : FeeWaiverCriteriaEnum.values()){
			if(fwce.value == abbr){
				return fwce;
			}
		}
		// Codes start at 0 here, so 0 maps to Reloads, while 3 or above returns null.
		return null;
	}

	public static JsonSerializer<FeeWaiverCriteriaEnum> getJsonSerailizer() {
		return new FeeWaiverCriteriaEnumSerializer();
	}

	public static JsonDeserializer<FeeWaiverCriteriaEnum> getJsonDeserailizer() {
		return new FeeWaiverCriteriaEnumDeserializer();
	}
}
