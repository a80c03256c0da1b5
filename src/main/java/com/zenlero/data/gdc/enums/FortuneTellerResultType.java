/*
 * Pairs each result constant with a fixed int code and provides Gson adapters that write a
 * constant as that bare number and read a number back through findByAbbr. The adapters are built
 * fresh on each getter call, and they only take effect once registered for this type on a Gson
 * builder.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FortuneTellerResultType {
	Discourage(0),
	Warn(1),
	Permit(2),
	Encourage(3),
	Unknown(4);
	
	int value;
	
	FortuneTellerResultType(int value) {
		this.value = value;
	}
	
	/**
	 * Linear scan over values(); a code with no match, such as 9, yields Unknown instead of null,
	 * so callers never receive null from this lookup.
	 */
	public static FortuneTellerResultType findByAbbr(int abbr){
	    for(FortuneTellerResultType v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return Unknown;
	}

	public static JsonSerializer<FortuneTellerResultType> getJsonSerailizer()
	{
		return new JsonSerializer<FortuneTellerResultType>() {
		@Override
		public JsonElement serialize(FortuneTellerResultType src, Type typeOfSrc,
				JsonSerializationContext context) {

			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<FortuneTellerResultType> getJsonDeserailizer() {
		return new JsonDeserializer<FortuneTellerResultType>() {

			@Override
			public FortuneTellerResultType deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				return json == null ? null : FortuneTellerResultType.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
