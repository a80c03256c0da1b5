/*
 * Maps budget item direction codes 1 and 2 to Deposit and Withdrawal, with InvalidValue catching
 * everything else. findByAbbr does the lookup for both direct callers and the Gson deserializer.
 * The serializer writes the stored code back out.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum BudgetItemType {
    /**
     * No constant uses 0, so a zero code also resolves to this sentinel.
     */
    InvalidValue(-1),
    Deposit(1),
    Withdrawal(2);

    BudgetItemType(int value) {
        this.value = value;
    }

    private final int value;

    /**
     * Worked cases: 1 gives Deposit, 2 gives Withdrawal, and 0, 3 or -5 give InvalidValue.
     */
    public static BudgetItemType findByAbbr(int abbr){
        for(BudgetItemType v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<BudgetItemType> getJsonDeserializer() {
        return new JsonDeserializer<BudgetItemType>() {
            @Override
            public BudgetItemType deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null)
                    return InvalidValue;
                return BudgetItemType.findByAbbr(json.getAsInt());
            }
        };
    }
    public static JsonSerializer<BudgetItemType> getJsonSerializer() {
        return new JsonSerializer<BudgetItemType>() {
            @Override
            public JsonElement serialize(BudgetItemType src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                // A null constant yields null instead of a number; InvalidValue writes -1, which
                // reads back as InvalidValue.
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
