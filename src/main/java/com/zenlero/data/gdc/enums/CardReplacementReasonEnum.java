/*
 * Encodes why a card is being replaced as an integer code for JSON. Paired Gson adapters write a
 * constant's code and read a code back into a constant through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardReplacementReasonEnum {
	/**
	 * The codes start at 0 with Lost. No constant marks an unknown reason, so an incoming 0 means
	 * Lost.
	 */
	Lost(0),
	Stolen(1),
	NeverReceived(2),
	UnauthrizedUse(3);

    int value;
    private CardReplacementReasonEnum(int abbr) {
        this.value = abbr;
    }

    /**
     * Returns the matching constant or null. For example, 3 gives UnauthrizedUse, and 4 or -1 give
     * null.
     */
    public static CardReplacementReasonEnum findByAbbr(int abbr){
        for(CardReplacementReasonEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<CardReplacementReasonEnum> getJsonSerailizer(){



    	return new JsonSerializer<CardReplacementReasonEnum>() {

    		@Override
    		public JsonElement serialize(CardReplacementReasonEnum v, Type type, JsonSerializationContext context) {

    			// A null constant yields a null result instead of a primitive.
    			if( v == null ){
    				return null;
    			}

    			return new JsonPrimitive( v.value );
    		}
    	};
    }

    public static JsonDeserializer<CardReplacementReasonEnum> getJsonDeserailizer(){
    	return new JsonDeserializer<CardReplacementReasonEnum>() {

			@Override
			public CardReplacementReasonEnum deserialize(JsonElement r, Type type, JsonDeserializationContext context) {
				if( r == null ){
					return null;
				}
				// A non-numeric element makes getAsInt throw.
				return CardReplacementReasonEnum.findByAbbr(r.getAsInt());
			}
		};
    }

}
