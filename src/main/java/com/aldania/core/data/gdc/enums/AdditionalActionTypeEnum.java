/*
 * Maps each constant to a fixed integer so Gson reads and writes it as a number rather than as its
 * name. The serializer writes value, and the deserializer reads an int and looks it up with
 * findByAbbr, so a value written by one adapter is read back by the other.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AdditionalActionTypeEnum {

	NoAdditionalAction(0),
	RequiresCustomerFundingDecision(1);

	int value;

	private AdditionalActionTypeEnum(int value) {
		this.value = value;
	}

	/**
	 * Scans values() one by one and returns null rather than throwing when no constant carries the
	 * integer, e.g. 5.
	 */
	public static AdditionalActionTypeEnum findByAbbr(int abbr){
		for(AdditionalActionTypeEnum v : values()){
			if( v.value == abbr){
				return v;
			}
		}
		return null;
	}

	public static JsonSerializer<AdditionalActionTypeEnum> getJsonSerailizer()
	{
		return new JsonSerializer<AdditionalActionTypeEnum>()
				{
			public final JsonElement serialize(AdditionalActionTypeEnum i, Type type, JsonSerializationContext ctx)
			{
				return i == null ? null : new JsonPrimitive(i.value);
			}
				};
	}

	public static JsonDeserializer<AdditionalActionTypeEnum> getJsonDeserailizer()
	{
		return new JsonDeserializer<AdditionalActionTypeEnum>()
				{
			public final AdditionalActionTypeEnum deserialize(JsonElement json, Type type, JsonDeserializationContext ctx)
					throws JsonParseException
					{
				// An unmapped number such as 2 becomes null, while a non-numeric element makes
				// getAsInt throw.
				return json == null ? null : findByAbbr(json.getAsInt());
					}
				};
	}

}
