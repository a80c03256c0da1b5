/*
 * Maps deposit check submission states to integer codes for JSON and exposes the code through
 * getValue. The deserializer resolves incoming ints with findByAbbr, and the serializer writes
 * each constant's code back as a JSON number. A serialized constant therefore reads back as
 * itself.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DepositCheckSubmitStatusEnum {
    /**
     * No constant carries code 0, so an incoming 0 resolves to InvalidValue.
     */
    InvalidValue(-1),Pending(1),Review(2);
    private final int value;
    private DepositCheckSubmitStatusEnum(int v) {
        value = v;
    }
    public static DepositCheckSubmitStatusEnum findByAbbr(int code){
        for(DepositCheckSubmitStatusEnum c : values()){
            if(c.value == code) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<DepositCheckSubmitStatusEnum> getJsonDeserializer(){
        return new JsonDeserializer<DepositCheckSubmitStatusEnum>() {
            public DepositCheckSubmitStatusEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                // Only a missing element reference stops here. Any element that is present goes
                // through getAsInt.
                if (json == null) return InvalidValue;
                else {
                    return DepositCheckSubmitStatusEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }

    public static JsonSerializer<DepositCheckSubmitStatusEnum> getJsonSerializer(){
        return new JsonSerializer<DepositCheckSubmitStatusEnum>() {
            @Override
            public JsonElement serialize(DepositCheckSubmitStatusEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
    /**
     * Returns the same code the serializer writes, for example 2 for Review.
     */
    public int getValue(){
        return value;
    }
}
