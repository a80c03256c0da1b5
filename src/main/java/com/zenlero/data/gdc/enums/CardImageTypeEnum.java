/*
 * Maps card image kinds to integer codes with Gson adapters that fall back to Unknown (code 0)
 * rather than null. A null constant is written as 0, and a null element or an unmatched code reads
 * as Unknown.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardImageTypeEnum {
	Unknown(0),
	Standard(1),
	Custom(2);

    /**
     * Codes 0 to 2, where 0 is Unknown.
     */
    int value;
    private CardImageTypeEnum(int abbr) {
        this.value = abbr;
    }

    public static CardImageTypeEnum findByAbbr(int abbr){
        for(CardImageTypeEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        // An unmatched code falls back to Unknown. For example, 7 reads as Unknown, and writing it
        // again sends 0, not 7.
        return CardImageTypeEnum.Unknown;
    }

    public static JsonSerializer<CardImageTypeEnum> getJsonSerializer(){

    	return new JsonSerializer<CardImageTypeEnum>() {

    		@Override
    		public JsonElement serialize(CardImageTypeEnum v, Type type, JsonSerializationContext context) {
    			if( v == null ){
    				// A null constant is written as 0, the Unknown code, rather than as a null
    				// result.
    				return new JsonPrimitive( CardImageTypeEnum.Unknown.value );
    			}
    			return new JsonPrimitive( v.value );
    		}
    	};
    }

    public static JsonDeserializer<CardImageTypeEnum> getJsonDeserializer(){

    	return new JsonDeserializer<CardImageTypeEnum>() {

			@Override
			public CardImageTypeEnum deserialize(JsonElement jsonValue, Type type, JsonDeserializationContext context) {

				if( jsonValue == null ){
					return CardImageTypeEnum.Unknown;
				} 
				// A non-numeric element makes getAsInt throw. Only a Java null element takes the
				// Unknown branch.
				return CardImageTypeEnum.findByAbbr(jsonValue.getAsInt());
			}
		};
    }
}
