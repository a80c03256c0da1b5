/*
 * Maps overdraft plan status strings to constants and back, with Gson adapters that write a
 * constant's string and read one through findByAbbr. Matching ignores case. Anything without a
 * match, including a null element or a null string passed to findByAbbr, yields InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum OverdraftPlanStatusEnum {
    InvalidValue(""), Suspended("Suspended");

    /**
     * String code sent to and read from the server. It must differ between constants, since
     * findByAbbr returns the first match.
     */
    private final String value;
    OverdraftPlanStatusEnum(String server_abbr) {
        value = server_abbr;
    }

    /**
     * Example: "SUSPENDED" or "suspended" gives Suspended, while "Active" gives InvalidValue.
     */
    public static OverdraftPlanStatusEnum findByAbbr(String value) {
        for (OverdraftPlanStatusEnum v : values()) {
            if (v.value.equalsIgnoreCase(value)) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<OverdraftPlanStatusEnum> getJsonDeserializer() {
        JsonDeserializer<OverdraftPlanStatusEnum> des = new JsonDeserializer<OverdraftPlanStatusEnum>() {
            @Override
            public OverdraftPlanStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // Reads the element as a string, so a JSON number is matched by its text form.
                return OverdraftPlanStatusEnum.findByAbbr(json.getAsString());
            }
        };
        return des;
    }

    public static JsonSerializer<OverdraftPlanStatusEnum> getJsonSerializer(){
        JsonSerializer<OverdraftPlanStatusEnum> ser = new JsonSerializer<OverdraftPlanStatusEnum>() {
            @Override
            public JsonElement serialize(OverdraftPlanStatusEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // For example, Suspended is written as the JSON string "Suspended".
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
