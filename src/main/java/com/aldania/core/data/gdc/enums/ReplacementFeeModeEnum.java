package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Replacement fee mode enum.
 */
public enum ReplacementFeeModeEnum {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The Standard card replacement.
     */
    StandardCardReplacement(0),
    /**
     * The Custom card non damaged lost.
     */
    CustomCardNonDamagedLost(1),
    /**
     * The Custom card damaged lost to standard card.
     */
    CustomCardDamagedLostToStandardCard(2),
    /**
     * The Custom card damaged lost.
     */
    CustomCardDamagedLost(3);

    /**
     * Integer code sent over JSON in place of the constant name; it must stay unique within the
     * enum, or findByAbbr returns only the first constant declared with it.
     */
    private final int value;

    ReplacementFeeModeEnum(int value) {
        this.value = value;
    }

    /**
     * Find by abbr replacement fee mode enum.
     *
     * @param value the value
     * @return the replacement fee mode enum
     */
    static public ReplacementFeeModeEnum findByAbbr(int value) {

        // Linear scan over values(), which copies the array on every call; with five constants the
        // cost is negligible.
        for (ReplacementFeeModeEnum rfme : ReplacementFeeModeEnum.values()) {

            if (rfme.value == value) {
                return rfme;
            }
        }

        // Unknown codes map to InvalidValue rather than null or an exception, so a new server-side
        // code deserializes without failing.
        return InvalidValue;
    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<ReplacementFeeModeEnum> getJsonDeserializer(){
        return new JsonDeserializer<ReplacementFeeModeEnum>() {
            public ReplacementFeeModeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A JSON null arrives as JsonNull, not null, so getAsInt on it would throw; this
                // check covers only a null reference.
                if (json == null){
                    return ReplacementFeeModeEnum.InvalidValue;
                }

                // getAsInt throws on non-numeric input such as an object or array, and a numeric
                // string like "2" is parsed to 2.
                return ReplacementFeeModeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<ReplacementFeeModeEnum> getJsonSerializer(){
        return new JsonSerializer<ReplacementFeeModeEnum>() {
            @Override
            public JsonElement serialize(ReplacementFeeModeEnum rfme, Type typeOfSrc, JsonSerializationContext context) {
                // Writes the integer code, so a value written here reads back to the same constant
                // through findByAbbr.
                return rfme == null ? null : new JsonPrimitive(rfme.value);
            }
        };
    }
}
