/*
 * Maps integer funding-status codes to constants and supplies Gson adapters that carry them as
 * plain integers. The codes run 0 to 5 and then jump to 99 for AccountClosed, so findByAbbr scans
 * by value. Codes 6 to 98 and any other unlisted value become InvalidValue, as does a null element
 * in the deserializer.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FundingStatusEnum {
    InvalidValue(-1),
    NotFunded(0),
    PartiallyFunded(1),
    FullyFundedNoCard(2),
    FullyFundedCardOrderedWithinXDays(3),
    FullyFunded(4),
    FullyFundedCRVRemoved(5),
    AccountClosed(99);

    /**
     * Public and final, so callers can read the code directly; the adapters read it too.
     */
    public final int value;

    FundingStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Example: 5 gives FullyFundedCRVRemoved, 99 gives AccountClosed and 6 gives InvalidValue.
     */
    public static FundingStatusEnum findByAbbr(int value) {
        for (FundingStatusEnum fse : values()) {
            if (fse.value == value) return fse;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FundingStatusEnum> getJsonDeserializer() {
        return new JsonDeserializer<FundingStatusEnum>() {
            @Override
            public FundingStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FundingStatusEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FundingStatusEnum> getJsonSerializer() {
        return new JsonSerializer<FundingStatusEnum>() {
            @Override
            public JsonElement serialize(FundingStatusEnum src, Type typeOfT, JsonSerializationContext context) {
                // Null stays null, and AccountClosed writes 99.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
