/*
 * Gives address types the integer codes 0 to 2 and supplies Gson adapters that write and read
 * those codes, with findByAbbr as the lookup between them.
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

public enum AddressTypeEnum {
    Unspecified(0),
	Business(1),
	Residential(2);
    
	int value;
	private AddressTypeEnum(int value) {
		this.value = value;
	}
	
	/**
	 * Returns null for any code outside 0 to 2, e.g. 3.
	 */
	public static AddressTypeEnum findByAbbr(int abbr){
	    for(AddressTypeEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}
	
	public static JsonSerializer<AddressTypeEnum> getJsonSerailizer() {
		return new JsonSerializer<AddressTypeEnum>() {
			public final JsonElement serialize(AddressTypeEnum i, Type type, JsonSerializationContext ctx) {
				return i == null ? null : new JsonPrimitive(i.value);
			}
		};
	}
	public static JsonDeserializer<AddressTypeEnum> getJsonDeserailizer() {
		return new JsonDeserializer<AddressTypeEnum> () {

			public final AddressTypeEnum deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
				// A JSON value of 1 becomes Business, and 0 maps to Unspecified rather than to
				// null.
				return json == null ? null : findByAbbr(json.getAsInt());
			}
		};
	}
}
