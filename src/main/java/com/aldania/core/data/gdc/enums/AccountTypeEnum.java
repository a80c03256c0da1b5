/*
 * Translates account type codes 1 to 3 into enum constants and back, with Gson adapters that use
 * the bare integer. No constant holds 0, so a code of 0 decodes to InvalidValue, as does any other
 * unmatched integer.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AccountTypeEnum {
    InvalidValue(-1),

    Prepaid(1),
    Savings(2),
    Settlement(3);

    /**
     * Integer code shared by the lookup and the serializer.
     */
    private final int value;

    AccountTypeEnum(int value) {
        this.value= value;
    }

    /**
     * Scans values() in order and returns the first constant whose value equals the argument. For
     * example, findByAbbr(3) gives Settlement and findByAbbr(4) gives InvalidValue.
     */
    public static AccountTypeEnum findByAbbr(int value)
    {
        for(AccountTypeEnum e : AccountTypeEnum.values())
        {
            if(e.value == value) return e;
        }
        return InvalidValue;
    }

    //Used for Gson enum conversion
    //Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<AccountTypeEnum> getJsonDeserializer(){

        return new JsonDeserializer<AccountTypeEnum>() {
            @Override
            public AccountTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A null input short-circuits to InvalidValue.
                return json == null ? AccountTypeEnum.InvalidValue : findByAbbr(json.getAsInt());
            }
        };
    }

    //Used for Gson enum conversion
    //Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<AccountTypeEnum> getJsonSerializer(){

        return new JsonSerializer<AccountTypeEnum>() {
            @Override
            public JsonElement serialize(AccountTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                // Writes Savings as 2. A null constant stays null.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }

}
