/*
 * Maps address usage kinds to fixed integer codes and supplies Gson adapters. The serializer
 * writes each constant as its bare number, and the deserializer reads a number back into a
 * constant through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AddressUsageTypeEnum {
	Unspecified(0),
	Delivery(1),
	Billing(2);

    /**
     * Integer code sent in JSON. The codes are distinct, so each one maps back to exactly one
     * constant.
     */
    int value;
    private AddressUsageTypeEnum(int abbr) {
        this.value = abbr;
    }

    /**
     * Scans the constants in declaration order. For example, 2 returns Billing, while a code with
     * no constant, such as 3, returns null.
     */
    public static AddressUsageTypeEnum findByAbbr(int abbr){
        for(AddressUsageTypeEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<AddressUsageTypeEnum> getJsonSerailizer(){



    	return new JsonSerializer<AddressUsageTypeEnum>() {

    		@Override
    		public JsonElement serialize(AddressUsageTypeEnum v, Type type, JsonSerializationContext context) {

    			if( v == null ){
    				return null;
    			}

    			return new JsonPrimitive( v.value );
    		}
    	};
    }

    public static JsonDeserializer<AddressUsageTypeEnum> getJsonDeserailizer(){
    	return new JsonDeserializer<AddressUsageTypeEnum>() {

			@Override
			public AddressUsageTypeEnum deserialize(JsonElement r, Type type, JsonDeserializationContext context) {
				if( r == null ){
					return null;
				}
				// Only a Java null is caught above. getAsInt throws for an element that is not a
				// number, so that input fails instead of yielding null.
				return AddressUsageTypeEnum.findByAbbr(r.getAsInt());
			}
		};
    }
}; // end enum
