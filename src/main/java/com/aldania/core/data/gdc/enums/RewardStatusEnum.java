package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Reward status enum.
 */
public enum RewardStatusEnum{
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The Normal.
     */
    Normal(0),
    /**
     * The Initiate state.
     */
    InitiateState(1),
    /**
     * The Negative balance.
     */
    NegativeBalance(2),
    /**
     * The Bad account.
     */
    BadAccount(3),
    /**
     * The Maximum balance.
     */
    MaximumBalance(4),
    /**
     * The Good mmf status.
     */
    GoodMMFStatus(5),
    /**
     * The Bad mmf status.
     */
    BadMMFStatus(6);

    /**
     * Public and final, so callers can read the wire code directly as well as through getValue.
     */
    public final int value;

    private RewardStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Find by abbr reward status enum.
     *
     * @param value the value
     * @return the reward status enum
     */
    public static RewardStatusEnum findByAbbr(int value){
        // First match wins, so the codes -1 to 6 must stay distinct for the lookup to be
        // one-to-one.
        for (RewardStatusEnum rse : RewardStatusEnum.values()){
            if (rse.value == value){
                return rse;
            }
        }
        // Any code outside -1 to 6, such as 7, yields InvalidValue instead of failing.
        return RewardStatusEnum.InvalidValue;

    }
    public int getValue(){ return this.value; }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<RewardStatusEnum> getJsonDeserializer(){
        return new JsonDeserializer<RewardStatusEnum>() {
            public RewardStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // Only a null reference is caught here; a JSON null literal reaches getAsInt and
                // throws.
                if (json == null){
                    return RewardStatusEnum.InvalidValue;
                }

                // A non-numeric element makes getAsInt throw, which aborts the whole parse.
                return RewardStatusEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<RewardStatusEnum> getJsonSerializer(){
        return new JsonSerializer<RewardStatusEnum>() {
            @Override
            public JsonElement serialize(RewardStatusEnum rse, Type typeOfSrc, JsonSerializationContext context) {
                // Serializes the integer code, never the constant name, to match the deserializer.
                return rse == null ? null : new JsonPrimitive(rse.value);
            }
        };
    }
}
