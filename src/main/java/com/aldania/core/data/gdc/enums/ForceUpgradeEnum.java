/*
 * Maps the integer codes 0 to 2 to upgrade constants and supplies Gson adapters that read and
 * write them as bare integers. Reads go through findByAbbr, so a code outside -1..2 becomes
 * InvalidValue instead of failing, while a JSON element that getAsInt cannot read as an int still
 * throws.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ForceUpgradeEnum {
    InvalidValue(-1),
    NotRequired(0),
    UpgradeRequired(1),
    UpgradeRecommended(2);

    /**
     * Private, so only this enum's lookup and its serializer read it.
     */
    private final int value;
    ForceUpgradeEnum(int val) { this.value = val;}

    /**
     * Example: 1 gives UpgradeRequired and 7 gives InvalidValue.
     */
    public static ForceUpgradeEnum findByAbbr(int value) {
        for (ForceUpgradeEnum fue : values()) {
            if (fue.value == value) return fue;
        }
        return InvalidValue;
    }


    //gson custom serialization
    public static JsonDeserializer<ForceUpgradeEnum> getJsonDeserializer() {
        return new JsonDeserializer<ForceUpgradeEnum>() {
            @Override
            public ForceUpgradeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return ForceUpgradeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<ForceUpgradeEnum> getJsonSerializer() {
        return new JsonSerializer<ForceUpgradeEnum>() {
            @Override
            public JsonElement serialize(ForceUpgradeEnum src, Type typeOfT, JsonSerializationContext context) {
                // Null stays null; InvalidValue writes -1, which reads back as InvalidValue.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
