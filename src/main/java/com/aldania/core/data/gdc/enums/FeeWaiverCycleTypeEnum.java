/*
 * Maps integer cycle-type codes to constants and supplies Gson adapters that carry them as plain
 * integers. Unknown (0) is a real constant returned for code 0. InvalidValue (-1) is what both
 * findByAbbr and the deserializer fall back to for unmatched codes or a null element.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeeWaiverCycleTypeEnum {
    InvalidValue(-1),
    Unknown(0),
    BillCycle(1),
    CalendarMonth(2);

    /**
     * Public and final, so callers can read the code directly without a getter, and it cannot be
     * reassigned.
     */
    public final int value;

    FeeWaiverCycleTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Example: 2 gives CalendarMonth, 0 gives Unknown and 5 gives InvalidValue.
     */
    public static FeeWaiverCycleTypeEnum findByAbbr(int value) {
        for (FeeWaiverCycleTypeEnum fwcte : values()) {
            if (fwcte.value == value) return fwcte;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FeeWaiverCycleTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<FeeWaiverCycleTypeEnum>() {
            @Override
            public FeeWaiverCycleTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FeeWaiverCycleTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FeeWaiverCycleTypeEnum> getJsonSerializer() {
        return new JsonSerializer<FeeWaiverCycleTypeEnum>() {
            @Override
            public JsonElement serialize(FeeWaiverCycleTypeEnum src, Type typeOfT, JsonSerializationContext context) {
                // Null passes through as null; every constant, InvalidValue included, serializes
                // to its code.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
