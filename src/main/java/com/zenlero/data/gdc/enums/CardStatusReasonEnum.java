/*
 * Encodes the reason behind a card's status as an integer from 0 to 6. Gson adapters write a
 * constant's code and resolve an incoming number to a constant via findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardStatusReasonEnum {
	
	Unknown(0),
	Activated(1),
	NotActivated(2),
	WriteOff(3),
	LostOrStolen(4),
	ReturnMail(5),
	Closed(6);
	
	/**
	 * Public and final, so the code is readable everywhere but fixed per constant.
	 */
	public final int value;
	private CardStatusReasonEnum(int abbr) {
        this.value = abbr;
    }
	
	/**
	 * Package-private lookup in declaration order. For example, 4 gives LostOrStolen, and 7 gives
	 * null.
	 */
	static CardStatusReasonEnum findByAbbr(int abbr){
		for( CardStatusReasonEnum v : values() ){
			if( v.value == abbr ){
				return v;
			}
		}
		
		return null;
	}
	
	public static JsonSerializer<CardStatusReasonEnum> getJsonSerailizer(){
    	
    	
    	return new JsonSerializer<CardStatusReasonEnum>() {

    		@Override
    		public JsonElement serialize(CardStatusReasonEnum src, Type type, JsonSerializationContext context) {
    			
    			// A null constant yields a null result rather than a primitive.
    			if( src == null ){
    				return null;
    			}
    			
    			return new JsonPrimitive( src.value );
    		}
    	};
    }
    
    public static JsonDeserializer<CardStatusReasonEnum> getJsonDeserailizer(){
    	
    	return new JsonDeserializer<CardStatusReasonEnum>() {

			@Override
			public CardStatusReasonEnum deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
				if( json == null ){
					return null;
				}
				// A non-numeric element makes getAsInt throw.
				return CardStatusReasonEnum.findByAbbr(json.getAsInt());
			}
		};
    }
}
