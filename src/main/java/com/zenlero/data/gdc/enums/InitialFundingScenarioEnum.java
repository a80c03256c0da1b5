/*
 * Maps each initial-funding scenario to an int code and provides Gson adapters that write a
 * scenario as its number and read a number back through findByAbbr, which falls back to NoValue.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum InitialFundingScenarioEnum {
	/**
	 * NoValue carries -1 and is also the fallback for every unmatched code, so reading -1 and
	 * reading an unknown code such as 0 or 12 give the same constant.
	 */
	NoValue(-1),
	StandardCardWithZeroAmount(1),
	StandardCardWithGreaterThanZeroAmount(2),
	CustomCardPromotionWithZeroAmount(3),
	CustomCardWithZeroAmount(4),
	CustomCardPromotionWithLessThanNineAmount(5),
	CustomCardWithLessThanNineAmount(6),
	CustomCardPromotionWithGreaterThanNineAmount(7),
	CustomCardWithGreaterThanNineAmount(8);
	
	int value;
	
	InitialFundingScenarioEnum(int value) {
		this.value = value;
	}
	
	public static InitialFundingScenarioEnum findByAbbr(int abbr){
	    for(InitialFundingScenarioEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return NoValue;
	}
	
	public static JsonSerializer<InitialFundingScenarioEnum> getJsonSerailizer()
	{
		return new JsonSerializer<InitialFundingScenarioEnum>() {
		@Override
		public JsonElement serialize(InitialFundingScenarioEnum src, Type typeOfSrc,
				JsonSerializationContext context) {

			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<InitialFundingScenarioEnum> getJsonDeserailizer() {
		return new JsonDeserializer<InitialFundingScenarioEnum>() {

			@Override
			public InitialFundingScenarioEnum deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// Because findByAbbr never returns null, this yields null only when the element
				// itself is null.
				return json == null ? null : InitialFundingScenarioEnum.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
