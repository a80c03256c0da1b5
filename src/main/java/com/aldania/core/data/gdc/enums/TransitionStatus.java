package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Transition status.
 */
public enum TransitionStatus {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The No transition status.
     */
    NoTransitionStatus(0),
    /**
     * The Card in production.
     */
    CardInProduction(1),
    /**
     * The Card mailed.
     */
    CardMailed(2),
    /**
     * The Card in home.
     */
    CardInHome(3);

    /**
     * Wire codes -1 to 4; they must remain unique for the reverse lookup.
     */
    private final int value;

    private TransitionStatus(int value) {
        this.value = value;
    }

    /**
     * Find by abbr transition status.
     *
     * @param value the value
     * @return the transition status
     */
    public static TransitionStatus findByAbbr(int value) {

        // Linear scan; the first matching code wins.
        for (TransitionStatus ts : TransitionStatus.values()) {

            if (ts.value == value) {
                return ts;
            }
        }

        // Codes above 3 or below -1 deserialize to InvalidValue.
        return InvalidValue;
    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<TransitionStatus> getJsonDeserializer() {

        return new JsonDeserializer<TransitionStatus>() {
            @Override
            public TransitionStatus deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
                // A JSON null literal is not a null reference and fails in getAsInt.
                if (json == null) {
                    return TransitionStatus.InvalidValue;
                }

                // JsonParseException is declared, but the getAsInt failures it raises are
                // unchecked regardless.
                return TransitionStatus.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<TransitionStatus> getJsonSerializer(){
        return new JsonSerializer<TransitionStatus>() {
            @Override
            public JsonElement serialize(TransitionStatus ts, Type typeOfSrc, JsonSerializationContext context) {
                // Emits the integer code, so CardMailed becomes 2.
                return ts == null ? null : new JsonPrimitive(ts.value);
            }
        };
    }
}
