/*
 * Maps integer codes 0 and 1 to Front and Back, with InvalidValue as the fallback, and provides
 * Gson adapters that carry a constant as its code. value() exposes the same integer the serializer
 * writes, so code outside the adapters gets matching codes.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FundingImageTypeEnum {
    InvalidValue(-1),
    Front(0),
    Back(1);

    private final int value;

    FundingImageTypeEnum(int value) { this.value = value; }

    /**
     * Returns the code, not ordinal(); here they differ by one, since Front is ordinal 1 but code
     * 0.
     */
    public int value() { return value; }

    /**
     * Example: 1 gives Back and 2 gives InvalidValue.
     */
    public static FundingImageTypeEnum findByAbbr(int value) {
        for (FundingImageTypeEnum fite : values()) {
            if (fite.value == value) return fite;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FundingImageTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<FundingImageTypeEnum>() {
            @Override
            public FundingImageTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // Only a Java null element is caught; an element that getAsInt cannot read throws.
                if (json == null) {
                    return InvalidValue;
                }
                return FundingImageTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FundingImageTypeEnum> getJsonSerializer() {
        return new JsonSerializer<FundingImageTypeEnum>() {
            @Override
            public JsonElement serialize(FundingImageTypeEnum src, Type typeOfT, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
