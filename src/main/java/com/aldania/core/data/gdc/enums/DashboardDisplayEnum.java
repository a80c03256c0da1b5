/*
 * Maps dashboard display states to integer codes for JSON through Gson adapters. The serializer
 * writes a constant's code as a JSON number. The deserializer reads a number back through
 * findByAbbr, so a code that no constant carries becomes InvalidValue rather than an error.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DashboardDisplayEnum {
    InvalidValue(-1), NullDashboard(0), NormalDashboard(1), EditAddress(2);
    /**
     * Code used on the wire. Each constant's code is distinct, so at most one constant matches a
     * lookup.
     */
    private final int value;

    private DashboardDisplayEnum(int v){
        this.value = v;
    }
    public static DashboardDisplayEnum findByAbbr(int abbr){
        for(DashboardDisplayEnum c : values()){
            if(c.value == abbr) return c;
        }
        // Unmatched codes, such as 7 or 3, fall through the loop to InvalidValue rather than null.
        return InvalidValue;
    }
    public static JsonDeserializer<DashboardDisplayEnum> getJsonDeserializer(){
        return new JsonDeserializer<DashboardDisplayEnum>() {
            public DashboardDisplayEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return DashboardDisplayEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<DashboardDisplayEnum> getJsonSerializer(){
        return new JsonSerializer<DashboardDisplayEnum>() {
            @Override
            public JsonElement serialize(DashboardDisplayEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                return new JsonPrimitive(src.value);
            }
        };
    }
}
