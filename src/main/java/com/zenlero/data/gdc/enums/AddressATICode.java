/*
 * Maps address categories to one-letter codes and serializes them as those strings through Gson
 * adapters. Lookup ignores case, so upper-case and lower-case letters in JSON resolve to the same
 * constant.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AddressATICode
{
	Residential("R"),
	Business("B"),
	Mixed("M"),
	Unknown("U");

	String value;
	private AddressATICode(String value) { this.value = value;	}

	/**
	 * Compares without regard to case, so r gives Residential, while a null or unmatched string
	 * such as X returns null.
	 */
	public static AddressATICode findByAbbr(String abbr)
	{
		for(AddressATICode v : values())
			if( v.value.equalsIgnoreCase(abbr))
				return v;

		return null;
	}

	public static JsonSerializer<AddressATICode> getJsonSerailizer() 
	{
		return new JsonSerializer<AddressATICode>() 
		{
			public final JsonElement serialize(AddressATICode i, Type type, JsonSerializationContext ctx) 
			{
				// Always writes the upper-case letter stored in value.
				return i == null ? null : new JsonPrimitive(i.value);
			}
		};
	}

	public static JsonDeserializer<AddressATICode> getJsonDeserailizer() 
	{
		return new JsonDeserializer<AddressATICode> () 
		{
			public final AddressATICode deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) 
					throws JsonParseException 
			{
				return json == null ? null : findByAbbr(json.getAsString());
			}
		};
	}
}
