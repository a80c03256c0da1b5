/*
 * Codes the fee waiver cycle kind, from 0 to 2, and converts between codes and constants through
 * findByAbbr and the Gson serializer and deserializer factories.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum FeeWaiverCycleTypeEnum {

	// 0 - Unknown
	// 1 - BillCycle
	// 2 - CalendarMonth
	
	Unknown (0),
	BillCycle (1),
	CalendarMonth (2);

	/**
	 * Unlike the sibling enums, the code is public and final, so any class can read it directly.
	 */
	public final int value;

	private FeeWaiverCycleTypeEnum(int value) {
		this.value = value;
	}

	public static JsonSerializer<FeeWaiverCycleTypeEnum> getJsonSerailizer() {
		return new FeeWaiverCycleTypeEnumSerializer();
	}

	public static JsonDeserializer<FeeWaiverCycleTypeEnum> getJsonDeserailizer() {
		return new FeeWaiverCycleTypeEnumDeserializer();
	}

	public static FeeWaiverCycleTypeEnum findByAbbr(int abbr){
		for (FeeWaiverCycleTypeEnum fwcte : FeeWaiverCycleTypeEnum.values()){
			if(fwcte.value == abbr){
				return fwcte;
			}
		}
		// Returns null for unmatched codes even though an Unknown constant (0) exists.
		return null;
	}
}
