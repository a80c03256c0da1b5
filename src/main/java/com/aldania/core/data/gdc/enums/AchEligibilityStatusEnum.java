/*
 * Maps ACH eligibility results, approved or declined, between integer codes and enum constants. It
 * supplies Gson adapters that read and write the integer. Any code other than -1, 1 or 2 decodes
 * to InvalidValue, which in turn encodes as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AchEligibilityStatusEnum {
	InvalidValue(-1),

	Approved(1),
	Declined(2);

	/**
	 * Integer code compared by findByAbbr and written by the serializer.
	 */
	private final int value;

	AchEligibilityStatusEnum(int value) {
		this.value= value;
	}

	/**
	 * Linear lookup. For example, findByAbbr(1) returns Approved, and findByAbbr(0) returns
	 * InvalidValue because no constant holds 0.
	 */
	public static AchEligibilityStatusEnum findByAbbr(int value)
	{
		for(AchEligibilityStatusEnum e : AchEligibilityStatusEnum.values())
		{
			if(e.value == value) return e;
		}
		return InvalidValue;
	}

	//Used for Gson enum conversion
	//Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
	public static JsonDeserializer<AchEligibilityStatusEnum> getJsonDeserializer(){

		return new JsonDeserializer<AchEligibilityStatusEnum>() {
			@Override
			public AchEligibilityStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
				// A null element skips getAsInt and yields the sentinel.
				return json == null ? AchEligibilityStatusEnum.InvalidValue : findByAbbr(json.getAsInt());
			}
		};
	}

	//Used for Gson enum conversion
	//Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
	public static JsonSerializer<AchEligibilityStatusEnum> getJsonSerializer(){

		return new JsonSerializer<AchEligibilityStatusEnum>() {
			@Override
			public JsonElement serialize(AchEligibilityStatusEnum src, Type typeOfSrc, JsonSerializationContext context) {
				// Declined serializes as 2. A null constant serializes as null.
				return src == null ? null : new JsonPrimitive(src.value);
			}
		};
	}
}
