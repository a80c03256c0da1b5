/*
 * Quiz status codes 0 to 10, each constant holding its int value. findByAbbr scans values() in
 * declaration order and returns the first constant whose value matches. It returns null for an
 * unmatched code such as 11.
 */
package com.aldania.core.data.gdc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public enum QuizStatusEnum {
    PASS(0),
    FAIL(1),
    OMITTED(2),
    MULTIPLE_IDENTITIES_FOUND(3),
    IDENTITY_NOT_FOUND(4),
    PENDING(5),
    COMPLETED(6),
    SYSTEM_ERROR(7),
    NOT_ENOUGH_DATA(8),
    ABANDONED(9),
    TIMED_OUT(10);

    private final int value;

    QuizStatusEnum(int value) {
        this.value = value;
    }

    public static QuizStatusEnum findByAbbr(int value) {
        for (QuizStatusEnum quizStatusEnum : values()) {
            if (quizStatusEnum.value == value) {
                return quizStatusEnum;
            }
        }
        return null;
    }

    /**
     * An instance field, so each constant holds its own Gson deserializer. It reads the element as
     * an int and resolves it through findByAbbr; a null element yields null.
     */
    public JsonDeserializer<QuizStatusEnum> mJsonDeserializer = new JsonDeserializer<QuizStatusEnum>() {
        @Override
        public QuizStatusEnum deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            if (jsonElement == null) {
                return null;
            }
            return QuizStatusEnum.findByAbbr(jsonElement.getAsInt());
        }
    };
}
