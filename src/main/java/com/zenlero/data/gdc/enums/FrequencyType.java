/*
 * Pairs each frequency with an int code and provides Gson adapters that write a constant as its
 * number and read a number back through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Codes are not contiguous: 0 to 2 and 8 are absent, so those, like any other unlisted code, read
 * back as null.
 */
public enum FrequencyType {
	Weekly(3),
	Biweekly(4),
	Monthly(5),
	Yearly(6),
	Once(7),
	FirstFifteen(9);
	
	int value;
	
	FrequencyType(int value) {
		this.value = value;
	}
	
	public static FrequencyType findByAbbr(int abbr){
	    for(FrequencyType v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}

	public static JsonSerializer<FrequencyType> getJsonSerailizer()
	{
		return new JsonSerializer<FrequencyType>() {
		@Override
		public JsonElement serialize(FrequencyType src, Type typeOfSrc,
				JsonSerializationContext context) {

			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<FrequencyType> getJsonDeserailizer() {
		return new JsonDeserializer<FrequencyType>() {

			@Override
			public FrequencyType deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// findByAbbr returns null for an unknown code, so reading 8 leaves the value null
				// rather than failing.
				return json == null ? null : FrequencyType.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
