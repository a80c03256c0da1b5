/*
 * Codes the fee waiver type, 1 for MMF and 2 for PPU, and converts between codes and constants
 * through findByAbbr and the Gson factories.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum FeeWaiverTypeEnum {

	// 1 - MMF
	// 2 - PPU

	MMF(1),
	PPU(2);

	int value;

	private FeeWaiverTypeEnum(int value) {
		this.value = value;
	}

	public static FeeWaiverTypeEnum findByAbbr(int abbr){
		for (FeeWaiverTypeEnum fwce : FeeWaiverTypeEnum.values()){
			if(fwce.value == abbr){
				return fwce;
			}
		}
		// Any other code, such as 0 or 3, returns null.
		return null;
	}

	public static JsonSerializer<FeeWaiverTypeEnum> getJsonSerailizer() {
		return new FeeWaiverTypeEnumSerializer();
	}

	public static JsonDeserializer<FeeWaiverTypeEnum> getJsonDeserailizer() {
		return new FeeWaiverTypeEnumDeserializer();
	}
}
