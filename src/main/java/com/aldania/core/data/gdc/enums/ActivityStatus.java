/*
 * Maps integer codes for an activity's progress (started, passed, failed, skipped) to enum
 * constants and back. It supplies Gson adapters that use the integer form. A code outside -1 to 4
 * decodes to InvalidValue, while 0 decodes to Unspecified.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ActivityStatus {
    InvalidValue(-1),

    Unspecified(0),
    Started(1),
    Passed(2),
    Failed(3),
    Skipped(4);


    /**
     * Integer code shared by the lookup and the serializer.
     */
    private final int value;

    ActivityStatus(int value) {
        this.value = value;
    }

    /**
     * Returns the first constant whose value matches. For example, findByAbbr(4) gives Skipped and
     * findByAbbr(5) gives InvalidValue.
     */
    public static ActivityStatus findByAbbr(int value) {
        for (ActivityStatus e : ActivityStatus.values()) {
            if (e.value == value) return e;
        }
        return InvalidValue;
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<ActivityStatus> getJsonDeserializer() {

        return new JsonDeserializer<ActivityStatus>() {
            @Override
            public ActivityStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A null input becomes InvalidValue without calling getAsInt.
                return json == null ? ActivityStatus.InvalidValue : findByAbbr(json.getAsInt());
            }
        };
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<ActivityStatus> getJsonSerializer() {

        return new JsonSerializer<ActivityStatus>() {
            @Override
            public JsonElement serialize(ActivityStatus src, Type typeOfSrc, JsonSerializationContext context) {
                // Passed is written as 2. A null constant stays null.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }


}
