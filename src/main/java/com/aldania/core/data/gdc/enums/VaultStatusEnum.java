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
 * The type Vault status enum.
 */
public enum VaultStatusEnum {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The None.
     */
    None(0),
    /**
     * The Not activated.
     */
    NotActivated(1),
    /**
     * The Savings account.
     */
    SavingsAccount(2),
    /**
     * The Vault eligible upgrade.
     */
    VaultEligibleUpgrade(3),
    /**
     * The Vault.
     */
    Vault(4);

    /**
     * Codes -1 to 4; each must be unique for the lookup to be unambiguous.
     */
    private final int value;

    private VaultStatusEnum(int value){

        this.value = value;
    }

    /**
     * Find by abbr vault status enum.
     *
     * @param value the value
     * @return the vault status enum
     */
    public static VaultStatusEnum findByAbbr(int value){
        // A linear scan over six constants, returning the first matching code.
        for (VaultStatusEnum vse :VaultStatusEnum.values()){
            if (vse.value==value){
                return vse;
            }
        }

        // Unknown codes become InvalidValue instead of raising an error.
        return VaultStatusEnum.InvalidValue;
    }

    public int getValue(){ return this.value;}


    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<VaultStatusEnum> getJsonDeserializer(){
        return new JsonDeserializer<VaultStatusEnum>() {
            @Override
            public VaultStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // A JSON null literal reaches getAsInt and throws; only a null reference is caught
                // here.
                if (json== null){
                    return VaultStatusEnum.InvalidValue;
                }
                return VaultStatusEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<VaultStatusEnum> getJsonSerializer(){
        return new JsonSerializer<VaultStatusEnum>() {
            @Override
            public JsonElement serialize(VaultStatusEnum vse, Type typeOfSrc, JsonSerializationContext context) {
                // Serializes the integer code, so Vault becomes 4.
                return vse ==null? null :new JsonPrimitive(vse.value);
            }
        };
    }
}
