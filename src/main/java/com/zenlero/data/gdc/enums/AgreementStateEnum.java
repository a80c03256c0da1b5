/*
 * Gives each agreement acceptance state a fixed integer code and provides Gson adapters. One turns
 * a constant into its numeric code, and the other turns a numeric element back into the constant
 * via findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AgreementStateEnum {

	NeverAccepted(0),
	NeedsReaccept(1),
	Accepted(2),
	Declined(3);


    /**
     * Code sent over JSON. It runs from 0 to 3 in declaration order.
     */
    int value;
    private AgreementStateEnum(int abbr) {
        this.value = abbr;
    }

    /**
     * Returns the first constant whose code equals abbr, or null when none does. For example, 3
     * gives Declined and 4 gives null.
     */
    public static AgreementStateEnum findByAbbr(int abbr){
        for(AgreementStateEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<AgreementStateEnum> getJsonSerailizer(){



    	return new JsonSerializer<AgreementStateEnum>() {

    		@Override
    		public JsonElement serialize(AgreementStateEnum v, Type type, JsonSerializationContext context) {

    			if( v == null ){
    				return null;
    			}

    			return new JsonPrimitive( v.value );
    		}
    	};
    }

    public static JsonDeserializer<AgreementStateEnum> getJsonDeserailizer(){
    	return new JsonDeserializer<AgreementStateEnum>() {

			@Override
			public AgreementStateEnum deserialize(JsonElement r, Type type, JsonDeserializationContext context) {
				if( r == null ){
					return null;
				}
				// getAsInt throws on an element that is not numeric, so that input fails instead
				// of returning null.
				return AgreementStateEnum.findByAbbr(r.getAsInt());
			}
		};
    }
}
