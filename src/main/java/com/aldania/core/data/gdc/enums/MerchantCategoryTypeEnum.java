/*
 * Classifies merchant or transaction categories by integer server codes, with Gson adapters that
 * write a constant's code and map codes back through findByAbbr. Codes run from 0 to 21 with no
 * gaps. InvalidValue (-1) is returned for a null element or for any code outside that range.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum MerchantCategoryTypeEnum {
    InvalidValue(-1),
    NonPurchase(0),
    Airlines(1),
    AmusementEntertainment(2),
    AutomobileRentals(3),
    AutomobilesVehicles(4),
    FastFood(5),
    GasFuel(6),
    GroceryStores(7),
    HotelsMotels(8),
    Miscellaneous(9),
    PayAtThePumpGasFuel(10),
    PharmaciesDrugStores(11),
    Restaurants(12),
    RetailStores(13),
    ServiceProviders(14),
    Travel(15),
    Utilities(16),
    OtherPurchase(17),
    Written_Check_Debit(18),
    Written_Check_Credit(19),
    BankTransferDebit(20),
    BankTransferCredit(21);

    /**
     * Public and final, so callers can read the code directly without a getter but cannot change
     * it.
     */
    public final int value;

    MerchantCategoryTypeEnum(int serverValue) {
        value = serverValue;
    }

    /**
     * The loop has no braces, so the if statement is its whole body. A scan that finds nothing,
     * for example for 22, falls through to InvalidValue.
     */
    public static MerchantCategoryTypeEnum findByAbbr(int value) {
        for (MerchantCategoryTypeEnum v : values())
            if (v.value == value) {
                return v;
            }
        return InvalidValue;
    }

    public static JsonDeserializer<MerchantCategoryTypeEnum> getJsonDeserializer() {
        JsonDeserializer<MerchantCategoryTypeEnum> des = new JsonDeserializer<MerchantCategoryTypeEnum>() {
            @Override
            public MerchantCategoryTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return MerchantCategoryTypeEnum.InvalidValue;
                }
                // Numeric strings such as "12" also parse through getAsInt. Non-numeric text
                // throws rather than giving InvalidValue.
                return MerchantCategoryTypeEnum.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<MerchantCategoryTypeEnum> getJsonSerializer() {
        JsonSerializer<MerchantCategoryTypeEnum> ser = new JsonSerializer<MerchantCategoryTypeEnum>() {

            @Override
            public JsonElement serialize(MerchantCategoryTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // For example, GasFuel is written as 6.
                return new JsonPrimitive(src.value);
            }

        } ;
        return ser;
    }
}
