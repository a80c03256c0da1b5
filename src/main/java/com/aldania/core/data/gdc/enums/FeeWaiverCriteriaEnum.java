/*
 * Translates integer criteria codes 0 through 3 to enum constants and back, with InvalidValue
 * standing for -1 and for any code outside that set. The paired Gson adapters write a constant as
 * its integer code and read an integer through findByAbbr, so the JSON carries codes and never
 * constant names.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeeWaiverCriteriaEnum {
    InvalidValue(-1),
    Reloads(0),
    Purchases(1),
    Deposits(2),
    Loan(3);

    private final int value;

    FeeWaiverCriteriaEnum(int value) { this.value = value; }

    /**
     * Scans values() in declaration order, and with unique codes that order does not change the
     * result. Example: 3 gives Loan and 4 gives InvalidValue.
     */
    public static FeeWaiverCriteriaEnum findByAbbr(int value) {
        for (FeeWaiverCriteriaEnum fwce : values()) {
            if (fwce.value == value) return fwce;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FeeWaiverCriteriaEnum> getJsonDeserializer() {
        return new JsonDeserializer<FeeWaiverCriteriaEnum>() {
            @Override
            public FeeWaiverCriteriaEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // This guard covers only a Java null element; a failure inside getAsInt propagates
                // to the caller.
                if (json == null) {
                    return InvalidValue;
                }
                return FeeWaiverCriteriaEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FeeWaiverCriteriaEnum> getJsonSerializer() {
        return new JsonSerializer<FeeWaiverCriteriaEnum>() {
            @Override
            public JsonElement serialize(FeeWaiverCriteriaEnum src, Type typeOfT, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
