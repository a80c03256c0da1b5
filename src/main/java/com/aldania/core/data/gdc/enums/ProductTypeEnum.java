/*
 * Converts product types between enum constants and integer JSON codes through Gson adapters.
 * DEFAULT is both code 0 and the fallback, so 0, an unlisted 9 and a null element all decode to
 * DEFAULT and are written back as 0.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ProductTypeEnum
{
    DEFAULT(0),
    CBD(1),
    EDV(2),
    PAYG(3),
    UR(4);

    /**
     * Distinct per constant, so findByAbbr finds at most one match.
     */
    private final int value;

    ProductTypeEnum(int value)
    {
        this.value = value;
    }

    /**
     * There is no separate invalid constant here: a miss returns DEFAULT, so after decoding an
     * unknown code and 0 look the same.
     */
    public static ProductTypeEnum findByAbbr(int value)
    {
        for(ProductTypeEnum v : values())
        {
            if(v.value == value) return v;
        }
        return DEFAULT;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<ProductTypeEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<ProductTypeEnum>()
        {
            @Override
            public ProductTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return DEFAULT;
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<ProductTypeEnum> getJsonSerializer()
    {
        return new JsonSerializer<ProductTypeEnum>()
        {
            @Override
            public JsonElement serialize(ProductTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                // Writes the integer code, so UR becomes 4.
                return src==null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue() {
        return value;
    }
}
