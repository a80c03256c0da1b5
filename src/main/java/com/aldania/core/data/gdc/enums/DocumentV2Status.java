/*
 * Maps document verification states to integer codes for JSON. Its numbering differs from
 * DocumentStatus, which is keyed by name. The lookup is private, so ints become constants only
 * through the Gson deserializer, and the serializer writes the code back.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DocumentV2Status {
    /**
     * No constant holds 0. Codes 1 to 4 map here, so 2 means RetryAllowed and 3 means
     * NoRetryAllowed.
     */
    InvalidValue(-1), Verified(1), RetryAllowed(2), NoRetryAllowed(3), IDScanInProcess(4);

    private final int value;

    private DocumentV2Status(int value) {
        this.value = value;
    }

    /**
     * Being private, this lookup is reached from outside only through the deserializer below.
     * Unmatched codes return InvalidValue.
     */
    private static DocumentV2Status findByAbbr(int abbr) {
        for (DocumentV2Status documentStatus : values()) {
            if (documentStatus.value == abbr) {
                return documentStatus;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<DocumentV2Status> getJsonDeserializer() {
        return new JsonDeserializer<DocumentV2Status>() {
            @Override
            public DocumentV2Status deserialize(JsonElement json, java.lang.reflect.Type typOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                } else {
                    return DocumentV2Status.findByAbbr(json.getAsInt());
                }
            }
        };
    }

    public static JsonSerializer<DocumentV2Status> getJsonSerializer() {
        return new JsonSerializer<DocumentV2Status>() {
            @Override
            public JsonElement serialize(DocumentV2Status src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                } else {
                    // Emits the same code that findByAbbr matches, so a round trip returns the
                    // original constant.
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
