/*
 * Maps the integer codes 1 and 2 to MMF and PPU, with InvalidValue for -1 and for anything
 * unmatched, and exposes Gson adapters that write and read those integers. The code field is
 * private with no accessor, and the serializer reads it directly.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeeWaiverTypeEnum {
    InvalidValue(-1),
    MMF(1),
    PPU(2);

    private final int value;

    FeeWaiverTypeEnum(int value) { this.value = value; }

    /**
     * Example: 1 gives MMF, and 0 gives InvalidValue because no constant holds 0.
     */
    public static FeeWaiverTypeEnum findByAbbr(int value) {
        for (FeeWaiverTypeEnum fwte : values()) {
            if (fwte.value == value) return fwte;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FeeWaiverTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<FeeWaiverTypeEnum>() {
            @Override
            public FeeWaiverTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // A JSON value of 2 becomes PPU; a value that getAsInt cannot read throws rather
                // than becoming InvalidValue.
                return FeeWaiverTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FeeWaiverTypeEnum> getJsonSerializer() {
        return new JsonSerializer<FeeWaiverTypeEnum>() {
            @Override
            public JsonElement serialize(FeeWaiverTypeEnum src, Type typeOfT, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
