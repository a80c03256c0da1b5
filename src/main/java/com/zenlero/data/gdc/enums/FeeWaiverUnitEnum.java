/*
 * Codes the unit a fee waiver amount is measured in, 1 for Currency and 2 for Integer, and
 * converts between codes and constants for Gson.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum FeeWaiverUnitEnum {

	//1 - Currency
	//2 - Integer

	Currency(1),
	Integer(2);

	int value;

	private FeeWaiverUnitEnum(int value) {
		this.value = value;
	}

	public static FeeWaiverUnitEnum findByAbbr(int abbr){
		for (FeeWaiverUnitEnum fwce : FeeWaiverUnitEnum.values()){
			if(fwce.value == abbr){
				return fwce;
			}
		}
		// Any other code, such as 0, returns null.
		return null;
	}

	public static JsonSerializer<FeeWaiverUnitEnum> getJsonSerailizer() {
		return new FeeWaiverUnitEnumSerializer();
	}

	public static JsonDeserializer<FeeWaiverUnitEnum> getJsonDeserailizer() {
		return new FeeWaiverUnitEnumDeserializer();
	}
}
