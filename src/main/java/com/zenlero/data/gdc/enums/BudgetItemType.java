/*
 * Tags a budget entry as a deposit or a withdrawal using integer codes. It provides Gson adapters
 * that write a constant as its code and resolve a code back to a constant through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum BudgetItemType {
	Deposit(1),
	Withdrawal(2);

    /**
     * The codes start at 1, and no constant uses 0.
     */
    int value;
    private BudgetItemType(int abbr) {
        this.value = abbr;
    }

    /**
     * Only 1 and 2 match. For example, 0 or 3 returns null.
     */
    public static BudgetItemType findByAbbr(int abbr){
        for(BudgetItemType v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<BudgetItemType> getJsonSerailizer(){

    	return new JsonSerializer<BudgetItemType>() {

    		@Override
    		public JsonElement serialize(BudgetItemType bit, Type type, JsonSerializationContext context) {

    			// A null constant gives a null result rather than a JSON primitive.
    			if( bit == null ){
    				return null;
    			}

    			return new JsonPrimitive( bit.value );
    		}
    	};
    }

    public static JsonDeserializer<BudgetItemType> getJsonDeserailizer(){
    	return new JsonDeserializer<BudgetItemType>() {

			@Override
			public BudgetItemType deserialize(JsonElement r, Type type, JsonDeserializationContext context) {
				if( r == null ){
					return null;
				}
				// A non-numeric element makes getAsInt throw instead of returning null.
				return BudgetItemType.findByAbbr(r.getAsInt());
			}
		};
    }
}
