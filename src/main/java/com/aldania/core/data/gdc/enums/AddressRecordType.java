/*
 * Maps one-letter address record codes (F, G, H, P, R, S) to enum constants and back with a
 * case-insensitive match. It supplies Gson adapters that use the letter as a JSON string.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AddressRecordType {
	InvalidValue("-1"),

	FirmOrBusiness("F"),
	GeneralDelivery("G"),
	HighRise("H"),
	POBox("P"),
	Rural("R"),
	Street("S");

	private final String value;

	AddressRecordType(String value) {
		this.value= value;
	}

	/**
	 * For example, findByAbbr("p") returns POBox. An unmatched letter such as "X" returns
	 * InvalidValue, and so does null, because equalsIgnoreCase(null) is false.
	 */
	public static AddressRecordType findByAbbr(String value)
	{
		for(AddressRecordType e : AddressRecordType.values())
		{
			if(e.value.equalsIgnoreCase(value)) return e;
		}
		return InvalidValue;
	}

	//Used for Gson enum conversion
	public static JsonDeserializer<AddressRecordType> getJsonDeserializer()
	{
		return new JsonDeserializer<AddressRecordType>() {
			@Override
			public AddressRecordType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
				// A null element decodes to InvalidValue. Any other element is read with
				// getAsString before the lookup.
				return json == null ? InvalidValue : findByAbbr(json.getAsString());
			}
		};
	}

	//Used for Gson enum conversion
	public static JsonSerializer<AddressRecordType> getJsonSerializer()
	{
		return new JsonSerializer<AddressRecordType>() {
			@Override
			public JsonElement serialize(AddressRecordType src, Type typeOfSrc, JsonSerializationContext context) {
				// Writes the stored upper-case letter, so Street becomes "S". InvalidValue writes
				// the string "-1".
				return src == null ? null : new JsonPrimitive(src.value);
			}
		};
	}
}
