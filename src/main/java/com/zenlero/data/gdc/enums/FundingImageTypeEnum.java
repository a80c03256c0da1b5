/*
 * Maps the two image sides to int codes 0 and 1 and supplies Gson adapters that write a side as
 * its code and read a code back through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FundingImageTypeEnum {
	Front(0),
	Back(1);
	
	int value;
	
	FundingImageTypeEnum(int value) {
		this.value = value;
	}
	
	public static FundingImageTypeEnum findByAbbr(int abbr){
	    for(FundingImageTypeEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    // Any code other than 0 or 1 gives null.
	    return null;
	}
	/**
	 * Exposes the code outside the package, where the package-private field cannot be read.
	 */
	public final int value() {
	    return value;
	}
	
	public static JsonSerializer<FundingImageTypeEnum> getJsonSerailizer()
	{
		return new JsonSerializer<FundingImageTypeEnum>() {
		@Override
		public JsonElement serialize(FundingImageTypeEnum src, Type typeOfSrc,
				JsonSerializationContext context) {

			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<FundingImageTypeEnum> getJsonDeserailizer() {
		return new JsonDeserializer<FundingImageTypeEnum>() {

			@Override
			public FundingImageTypeEnum deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// getAsInt throws if the element is not numeric, so malformed input fails the read
				// instead of yielding null.
				return json == null ? null : FundingImageTypeEnum.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
