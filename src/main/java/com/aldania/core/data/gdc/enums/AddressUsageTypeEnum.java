/*
 * Maps address usage codes (delivery, billing, or 0 for unspecified) between integers and enum
 * constants. It supplies Gson adapters that carry the integer. An unmatched code decodes to
 * InvalidValue, and InvalidValue encodes as -1, so the sentinel round-trips.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AddressUsageTypeEnum {
    InvalidValue(-1),
    Unspecified(0),
    Delivery(1),
    Billing(2);

    /**
     * Integer code read by findByAbbr and written by the serializer.
     */
    private final int value;

    AddressUsageTypeEnum(int value) {
        this.value= value;
    }

    /**
     * Scans values() in order. For example, findByAbbr(1) returns Delivery and findByAbbr(5)
     * returns InvalidValue.
     */
    public static AddressUsageTypeEnum findByAbbr(int value)
    {
        for(AddressUsageTypeEnum e : AddressUsageTypeEnum.values())
        {
            if(e.value == value) return e;
        }
        return InvalidValue;
    }

    //Used for Gson enum conversion
    //Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<AddressUsageTypeEnum> getJsonDeserializer(){

        return new JsonDeserializer<AddressUsageTypeEnum>() {
            @Override
            public AddressUsageTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A null element yields InvalidValue before getAsInt runs.
                return json == null ? AddressUsageTypeEnum.InvalidValue : findByAbbr(json.getAsInt());
            }
        };
    }

    //Used for Gson enum conversion
    //Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<AddressUsageTypeEnum> getJsonSerializer(){

        return new JsonSerializer<AddressUsageTypeEnum>() {
            @Override
            public JsonElement serialize(AddressUsageTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                // Billing is written as 2. A null constant produces null.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }

}
