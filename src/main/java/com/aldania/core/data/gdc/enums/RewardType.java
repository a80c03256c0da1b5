package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Reward type.
 */
public enum RewardType {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The Previous reward year.
     */
    PreviousRewardYear(0),
    /**
     * The Current reward year.
     */
    CurrentRewardYear(1);

    /**
     * Not final, unlike the other enums here, but nothing in this type assigns it after
     * construction.
     */
    private int value;

    private RewardType(int value) {
        this.value = value;
    }

    /**
     * Find by abbr reward type.
     *
     * @param value the value
     * @return the reward type
     */
    public static RewardType findByAbbr(int value){
        // Three constants, so the scan is trivial; codes must remain unique.
        for (RewardType rewardType: RewardType.values()) {
            if (rewardType.value==value){
                return rewardType;
            }
        }
        // Codes other than -1, 0 and 1 fall back to InvalidValue.
        return RewardType.InvalidValue;
    }
    public int getValue(){return this.value;}

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<RewardType> getJsonDeserializer(){

        return new JsonDeserializer<RewardType>() {
            public RewardType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A JSON null literal is not caught here and fails in getAsInt.
                if (json==null){
                    return RewardType.InvalidValue;
                }
                return RewardType.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<RewardType> getJsonSerializer(){

        return new JsonSerializer<RewardType>() {
            @Override
            public JsonElement serialize(RewardType src, Type typeOfSrc, JsonSerializationContext context) {
                // Emits the integer code, so PreviousRewardYear becomes 0 and CurrentRewardYear
                // becomes 1.
                return src==null?null:new JsonPrimitive(src.value);
            }
        };
    }
}
