/*
 * Represents address record kinds by single-letter codes and converts them with Gson adapters. The
 * serializer writes the stored letter, and the deserializer reads it back without regard to case.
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

public enum AddressRecordType
{
	FirmOrBusiness("F"),
	GeneralDelivery("G"),
	HighRise("H"),
	POBox("P"),
	Rural("R"),
	Street("S");
	
	String value;
	
	private AddressRecordType(String value) {
		this.value = value;
	}
	
	/**
	 * For an abbr of h the loop matches HighRise, and unmatched or null input falls through to
	 * null.
	 */
	public static AddressRecordType findByAbbr(String abbr)
	{
	    for(AddressRecordType v : values())
	        if( v.value.equalsIgnoreCase(abbr))
	            return v;
	    
	    return null;
	}

	public static JsonSerializer<AddressRecordType> getJsonSerailizer() 
	{
		return new JsonSerializer<AddressRecordType>() 
		{
			public final JsonElement serialize(AddressRecordType i, Type type, JsonSerializationContext ctx) 
			{
				return i == null ? null : new JsonPrimitive(i.value);
			}
		};
	}
	
	public static JsonDeserializer<AddressRecordType> getJsonDeserailizer()
	{
		return new JsonDeserializer<AddressRecordType> () 
		{
			public final AddressRecordType deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) 
					throws JsonParseException 
			{
				// getAsString also accepts a numeric primitive, which then matches no letter and
				// yields null.
				return json == null ? null : findByAbbr(json.getAsString());
			}
		};
	}
}
