/*
 * Maps the two limit directions to codes 0 and 1 and supplies Gson adapters that write a direction
 * as its code and read a code back through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum LimitTypeEnum {
	CannotBeLessThan (0),
	CannotBeGreaterThan (1);
	
	int value;
	
	LimitTypeEnum(int value) {
		this.value = value;
	}

	public static LimitTypeEnum findByAbbr(int abbr){
	    for(LimitTypeEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    // Codes other than 0 and 1 yield null.
	    return null;
	}

	public static JsonSerializer<LimitTypeEnum> getJsonSerailizer()
	{
		return new JsonSerializer<LimitTypeEnum>() {
		@Override
		public JsonElement serialize(LimitTypeEnum src, Type typeOfSrc,
				JsonSerializationContext context) {

			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	/**
	 * Gives access to the code outside the package, where the package-private field cannot be
	 * read; it returns the same number the serializer writes.
	 */
	public final int getValue() {
	    return value;
	}
	
	public static JsonDeserializer<LimitTypeEnum> getJsonDeserailizer() {
		return new JsonDeserializer<LimitTypeEnum>() {

			@Override
			public LimitTypeEnum deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// Reading 1 gives CannotBeGreaterThan.
				return json == null ? null : LimitTypeEnum.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
