/*
 * Identifies notification kinds by integer server codes 0 to 8, with Gson adapters that write the
 * code and look it up through findByAbbr. Unknown holds the real code 0, whereas InvalidValue (-1)
 * is returned for a null element or any code outside 0 to 8.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum NotificationType {
    InvalidValue(-1),
    Unknown(0),
    BalanceThreshold(1),
    GasPurchaseThreshold(2),
    ATMWithdrawalThreshold(3),
    DailyBalance(4),
    DirectDeposit(5),
    RealTimePurchaseThreshold(6),
    BudgetIncome(7),
    BudgetExpense(8);

    /**
     * Code exchanged with the server. It is unique per constant, so the scan in findByAbbr is
     * unambiguous.
     */
    private final int value;

    NotificationType(int server_abbr) {
        value = server_abbr;
    }

    /**
     * Example: 6 gives RealTimePurchaseThreshold, while 9 or -5 gives InvalidValue.
     */
    public static NotificationType findByAbbr(int value) {
        for (NotificationType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<NotificationType> getJsonDeserializer() {
        JsonDeserializer<NotificationType> des = new JsonDeserializer<NotificationType>() {
            @Override
            public NotificationType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // Reads the element as an int, so non-numeric text throws before findByAbbr runs.
                return NotificationType.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<NotificationType> getJsonSerializer() {
        JsonSerializer<NotificationType> ser = new JsonSerializer<NotificationType>() {
            @Override
            public JsonElement serialize(NotificationType src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // For example, BudgetExpense is written as 8.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
