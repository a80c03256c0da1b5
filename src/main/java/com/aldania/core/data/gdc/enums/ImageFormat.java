/*
 * Maps integer codes 1 to 3 to the JPEG, BMP and TIFF constants, with InvalidValue as the
 * fallback, and provides Gson adapters that serialize a constant as its code and read a code back
 * through findByAbbr. getValue exposes the same code the serializer writes.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ImageFormat {
    InvalidValue(-1),
    JPEG(1),
    BMP(2),
    TIFF(3);

    private final int value;

    ImageFormat(int value) {
        this.value = value;
    }

    /**
     * Example: 3 gives TIFF, and 0 gives InvalidValue since no format holds 0.
     */
    public static ImageFormat findByAbbr(int value) {
        for (ImageFormat format : values()) {
            if (format.value == value) return format;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<ImageFormat> getJsonDeserializer() {
        return new JsonDeserializer<ImageFormat>() {
            @Override
            public ImageFormat deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A Java null element gives InvalidValue; an element that getAsInt cannot read
                // throws.
                if (json == null) {
                    return InvalidValue;
                }
                return ImageFormat.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<ImageFormat> getJsonSerializer() {
        return new JsonSerializer<ImageFormat>() {
            @Override
            public JsonElement serialize(ImageFormat src, Type typeOfT, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }

    /**
     * Returns the code, not ordinal(); the two happen to match for every constant except
     * InvalidValue, which is ordinal 0 but code -1.
     */
    public int getValue() { return value; }
}
