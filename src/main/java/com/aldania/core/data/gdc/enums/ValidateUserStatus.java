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
 * The Enum ValidateUserStatus.
 */
public enum ValidateUserStatus {

    /**
     * Code 3 is unused, so an incoming 3 deserializes to InvalidValue.
     */
    InvalidValue(-1),				// InvalidValue

    /** The None. */
    None(0),						// None

    /** The Success. */
    Success(1),					// Success

    /** The System error. */
    SystemError(2),				// Internal error

    // Input error
    /** The Invalid user id. */
    InvalidUserId(4),				// invalid(non existent) username
    /** The Invalid password. */
    InvalidPassword(5),			// invalid password

    /** The User already exists. */
    UserAlreadyExists(6); 		// user name is taken

    /**
     * Wire code; it must stay unique for findByAbbr to be one-to-one.
     */
    private final int value;

    private ValidateUserStatus(int value){
        this.value = value;
    }

    /**
     * Find by abbr validate user status.
     *
     * @param value the value
     * @return the validate user status
     */
    public static ValidateUserStatus findByAbbr(int value){

        // First match wins in declaration order.
        for(ValidateUserStatus vus: ValidateUserStatus.values()){

            if (vus.value == value){
                return vus;
            }
        }

        // The fallback for code 3, anything above 6, and anything below -1.
        return InvalidValue;

    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<ValidateUserStatus> getJsonDeserializer(){

        return new JsonDeserializer<ValidateUserStatus>() {
            @Override
            public ValidateUserStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Guards only a null reference; a JSON null literal still throws in getAsInt.
                if (json == null){
                    return ValidateUserStatus.InvalidValue;
                }

                // Non-numeric input makes getAsInt throw, which aborts the whole parse.
                return ValidateUserStatus.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<ValidateUserStatus> getJsonSerializer() {

        return new JsonSerializer<ValidateUserStatus>() {
            @Override
            public JsonElement serialize(ValidateUserStatus src, Type typeOfSrc, JsonSerializationContext context) {
                // Writes the integer code, for example UserAlreadyExists becomes 6.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };

    }

    public int getValue(){ return this.value; }

}
