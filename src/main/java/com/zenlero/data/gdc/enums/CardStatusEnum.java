/*
 * Represents card statuses as integer codes from 0 to 5. It offers Gson adapters that write a
 * constant's code and turn a numeric element back into a constant through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardStatusEnum {
	
	Unknown(0),
	Active(1),
	Pending(2),
	Blocked(3),
	Closed(4),
	Canceled(5);
	
    /**
     * Public and final, so other code can read a constant's code directly but cannot reassign it.
     */
    public final int value;
    
    private CardStatusEnum(int abbr) {
        this.value = abbr;
    }
    
    /**
     * Package-private, so code outside this package reaches the code-to-constant lookup only
     * through the deserializer. For example, 5 gives Canceled, and 6 gives null.
     */
    static CardStatusEnum findByAbbr(int abbr){
    	
        for(CardStatusEnum v : values()){
            if( v.value == abbr ){
                return v;
            }
        }
        
        return null;
    }
    
    public static JsonSerializer<CardStatusEnum> getJsonSerailizer(){
    	
    	
    	return new JsonSerializer<CardStatusEnum>() {

    		@Override
    		public JsonElement serialize(CardStatusEnum src, Type type, JsonSerializationContext context) {
    			
    			// A null constant gives a null result instead of a primitive.
    			if( src == null ){
    				return null;
    			}
    			
    			return new JsonPrimitive( src.value );
    		}
    	};
    }
    
    public static JsonDeserializer<CardStatusEnum> getJsonDeserailizer(){
    	
    	return new JsonDeserializer<CardStatusEnum>() {

			@Override
			public CardStatusEnum deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
				if( json == null ){
					return null;
				}
				// A non-numeric element makes getAsInt throw instead of returning null.
				return CardStatusEnum.findByAbbr(json.getAsInt());
			}
		};
    }
}
