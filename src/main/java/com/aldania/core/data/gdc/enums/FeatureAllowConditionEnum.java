/*
 * Maps integer condition codes to enum constants and back, and supplies Gson adapters that write
 * each constant as its bare integer and read an integer back through findByAbbr. The codes are
 * sparse (0, 17, 19, 20, 22), so lookup scans by value rather than by ordinal, and an unmatched
 * code such as 18 becomes InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeatureAllowConditionEnum {
    InvalidValue(-1),
    AllowConditionNone(0),
    AllowConditionUnverifiedPhone(17),
    AllowConditionUnverifiedEmail(19),
    AllowConditionComingSoon(20),
    AllowConditionCRVNotRemoved(22);

    private final int value;

    FeatureAllowConditionEnum(int value) { this.value = value; }

    public int getValue() { return value; }

    /**
     * Linear scan over all constants where the first equal code wins, so codes must stay unique.
     * Example: 20 returns AllowConditionComingSoon.
     */
    public static FeatureAllowConditionEnum findByAbbr(int value) {
        for (FeatureAllowConditionEnum face : values()) {
            if (face.getValue() == value) return face;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FeatureAllowConditionEnum> getJsonDeserializer() {
        return new JsonDeserializer<FeatureAllowConditionEnum>() {
            @Override
            public FeatureAllowConditionEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A Java null element yields InvalidValue, but an element that getAsInt cannot
                // read as an int throws instead of falling back.
                if (json == null) {
                    return InvalidValue;
                }
                return FeatureAllowConditionEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FeatureAllowConditionEnum> getJsonSerializer() {
        return new JsonSerializer<FeatureAllowConditionEnum>() {
            @Override
            public JsonElement serialize(FeatureAllowConditionEnum src, Type typeOfT, JsonSerializationContext context) {
                // Null input gives null rather than a primitive; InvalidValue writes -1, which
                // reads back as InvalidValue.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.getValue());
                }
            }
        };
    }
}
