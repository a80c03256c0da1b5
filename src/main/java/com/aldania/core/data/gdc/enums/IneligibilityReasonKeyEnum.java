/*
 * Maps each reason constant to a short string code and back, with Gson adapters that write the
 * code and read it through findByAbbr. A lookup that finds no match falls back to None, so the
 * deserializer never returns a null constant for a non-null element.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum IneligibilityReasonKeyEnum {
    None("0"), NoDD("1"), Other("2");


    /**
     * Code written to and read from JSON. Each constant needs a distinct code, or findByAbbr
     * returns the first declared match.
     */
    private final String value;
    IneligibilityReasonKeyEnum(String server_abbr) {
        value = server_abbr;
    }

    /**
     * Case-insensitive linear scan: "2" gives Other, while null or "7" matches nothing and gives
     * None.
     */
    public static IneligibilityReasonKeyEnum findByAbbr(String value) {
        for(IneligibilityReasonKeyEnum v : values()) {
            if (v.value.equalsIgnoreCase(value)) {
                return v;
            }
        }
        return None;
    }
    public static JsonDeserializer<IneligibilityReasonKeyEnum> getJsonDeserializer() {
        JsonDeserializer<IneligibilityReasonKeyEnum> des = new JsonDeserializer<IneligibilityReasonKeyEnum>() {
            @Override
            public IneligibilityReasonKeyEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return None;
                }
                return IneligibilityReasonKeyEnum.findByAbbr(json.getAsString());
            }
        };
        return des;
    }

    /**
     * Writes the code as a JSON string, so NoDD becomes "1" rather than its constant name.
     */
    public static JsonSerializer<IneligibilityReasonKeyEnum> getJsonSerializer(){
        JsonSerializer<IneligibilityReasonKeyEnum> ser = new JsonSerializer<IneligibilityReasonKeyEnum>() {
            @Override
            public JsonElement serialize(IneligibilityReasonKeyEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
