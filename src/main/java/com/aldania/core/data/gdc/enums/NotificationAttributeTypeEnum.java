/*
 * Identifies notification attribute kinds by sparse integer server codes and converts them with
 * Gson adapters centred on findByAbbr. Two fallbacks differ. Unknown is the real code 0, while
 * InvalidValue (-1) is what findByAbbr and the deserializer return for a null element or an
 * unmatched code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum NotificationAttributeTypeEnum {
    InvalidValue(-1),
    Unknown(0),
    City(11),
    State(12),
    Date(15),
    FirstName(21),
    LastName(22),
    MobilePhoneNumber(38),
    Email(39),
    Address1(92),
    Address2(93),
    RoutingNumber(96),
    DDAccountNumber(97),
    EmployerName(99),
    PortfolioName(100),
    DepositAmount(101),
    Zip(102),
    EmployerEmail(103),
    DDPhoneNumber(104);

    /**
     * Codes are sparse, so a new constant must not reuse an existing code, or findByAbbr would
     * return the earlier one.
     */
    private final int value;

    NotificationAttributeTypeEnum(int server_abbr) {
        value = server_abbr;
    }

    /**
     * Scans in declaration order: 0 gives Unknown, 39 gives Email, and 13 matches nothing and
     * gives InvalidValue.
     */
    public static NotificationAttributeTypeEnum findByAbbr(int value) {
        for (NotificationAttributeTypeEnum v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<NotificationAttributeTypeEnum> getJsonDeserializer() {
        JsonDeserializer<NotificationAttributeTypeEnum> des = new JsonDeserializer<NotificationAttributeTypeEnum>() {
            @Override
            public NotificationAttributeTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // A non-numeric string element makes getAsInt throw rather than yield
                // InvalidValue.
                return NotificationAttributeTypeEnum.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<NotificationAttributeTypeEnum> getJsonSerializer() {
        JsonSerializer<NotificationAttributeTypeEnum> ser = new JsonSerializer<NotificationAttributeTypeEnum>() {
            @Override
            public JsonElement serialize(NotificationAttributeTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // Writes the sparse code itself, for example Zip as 102.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
