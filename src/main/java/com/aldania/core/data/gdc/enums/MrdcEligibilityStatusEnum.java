/*
 * Maps eligibility states to integer server codes and back, with Gson adapters built around
 * findByAbbr. The codes have a gap: only 1, 2 and 9 are defined. So 0, 3 through 8 and any other
 * unmatched code resolve to InvalidValue (-1), as does a null element.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum MrdcEligibilityStatusEnum {
    InvalidValue(-1),
    PreRequisitesNotMet(1),
    IDNotVerified(2),
    Eligible(9);

    /**
     * Private code with no getter. Outside this enum it is visible only through the serializer
     * output.
     */
    private final int value;

    MrdcEligibilityStatusEnum(int server_abbr) {
        value = server_abbr;
    }

    /**
     * Example: 9 gives Eligible, while 5 finds no match and returns InvalidValue.
     */
    public static MrdcEligibilityStatusEnum findByAbbr(int value) {
        for (MrdcEligibilityStatusEnum v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<MrdcEligibilityStatusEnum> getJsonDeserializer() {
        JsonDeserializer<MrdcEligibilityStatusEnum> des = new JsonDeserializer<MrdcEligibilityStatusEnum>() {
            @Override
            public MrdcEligibilityStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // Reads the element as an int, so a non-numeric string throws instead of reaching
                // the fallback.
                return MrdcEligibilityStatusEnum.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<MrdcEligibilityStatusEnum> getJsonSerializer(){
        JsonSerializer<MrdcEligibilityStatusEnum> ser = new JsonSerializer<MrdcEligibilityStatusEnum>() {
            @Override
            public JsonElement serialize(MrdcEligibilityStatusEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
