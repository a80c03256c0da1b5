/*
 * Encodes notification channels as integer codes and converts them for Gson through findByAbbr and
 * a serializer that writes the code. UNKNOWN is code 0 and is kept distinct from InvalidValue
 * (-1), which is returned for a null element or an unmatched code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum NotificationChannelType {
    InvalidValue(-1),
    UNKNOWN(0),
    MOBILE(1),
    EMAIL(2);

    /**
     * No getter, so other code reaches this number only through the serializer.
     */
    private final int value;

    NotificationChannelType(int server_abbr) {
        value = server_abbr;
    }

    /**
     * For example, 2 gives EMAIL, 0 gives UNKNOWN, and 3 gives InvalidValue.
     */
    public static NotificationChannelType findByAbbr(int value) {
        for (NotificationChannelType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<NotificationChannelType> getJsonDeserializer() {
        JsonDeserializer<NotificationChannelType> des = new JsonDeserializer<NotificationChannelType>() {
            @Override
            public NotificationChannelType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // getAsInt also accepts numeric strings; other text throws.
                return NotificationChannelType.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<NotificationChannelType> getJsonSerializer() {
        JsonSerializer<NotificationChannelType> ser = new JsonSerializer<NotificationChannelType>() {
            @Override
            public JsonElement serialize(NotificationChannelType src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // For example, EMAIL is written as the number 2.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
