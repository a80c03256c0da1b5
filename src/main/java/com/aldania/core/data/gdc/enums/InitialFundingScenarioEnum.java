/*
 * Names the initial funding scenarios by integer server codes and converts between constants and
 * those codes. The Gson deserializer reads an element as an int and hands it to findByAbbr, and
 * the serializer writes the constant's code back as a JSON number. InvalidValue, code -1, is the
 * fallback for a missing element or an unknown code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum InitialFundingScenarioEnum {
    InvalidValue(-1),
    StandardCardWithZeroAmount(1),
    StandardCardWithGreaterThanZeroAmount(2),
    CustomCardPromotionWithZeroAmount(3),
    CustomCardWithZeroAmount(4),
    CustomCardPromotionWithLessThanNineAmount(5),
    CustomCardWithLessThanNineAmount(6),
    CustomCardPromotionWithGreaterThanNineAmount(7),
    CustomCardWithGreaterThanNineAmount(8);

    /**
     * Integer code exchanged with the server. Codes must stay unique so the lookup is unambiguous.
     */
    private final int value;

    InitialFundingScenarioEnum(int server_abbr) {
        value = server_abbr;
    }

    /**
     * Scans all constants in declaration order. For example, 5 returns
     * CustomCardPromotionWithLessThanNineAmount, while 0 and 9 match nothing and both return
     * InvalidValue.
     */
    public static InitialFundingScenarioEnum findByAbbr(int value) {
        for (InitialFundingScenarioEnum v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<InitialFundingScenarioEnum> getJsonDeserializer() {
        JsonDeserializer<InitialFundingScenarioEnum> des = new JsonDeserializer<InitialFundingScenarioEnum>() {
            @Override
            public InitialFundingScenarioEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // getAsInt also accepts a numeric string such as "4", but it throws on non-numeric
                // text instead of falling back.
                return InitialFundingScenarioEnum.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<InitialFundingScenarioEnum> getJsonSerializer(){
        JsonSerializer<InitialFundingScenarioEnum> ser = new JsonSerializer<InitialFundingScenarioEnum>() {
            @Override
            public JsonElement serialize(InitialFundingScenarioEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
