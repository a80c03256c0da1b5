package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Sign up flow status.
 */
public enum SignUpFlowStatus {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The None.
     */
    None(0),
    /**
     * The Sign up flow card number or cvv is invalid.
     */
    SignUpFlow_CardNumberOrCvvIsInvalid(1),
    /**
     * The Sign up flow card is closed.
     */
    SignUpFlow_CardIsClosed(2),
    /**
     * The Sign up flow card has expired.
     */
    SignUpFlow_CardHasExpired(3),
    /**
     * The Sign up flow card is registered.
     */
    SignUpFlow_CardIsRegistered(4),
    /**
     * The Sign up flow card has funding delay.
     */
    SignUpFlow_CardHasFundingDelay(5),
    /**
     * The Sign up flow discontinued product.
     */
    SignUpFlow_DiscontinuedProduct(6),
    /**
     * The Sign up flow requires registration.
     */
    SignUpFlow_RequiresRegistration(7),
    /**
     * The Sign up flow ofac decline.
     */
    SignUpFlow_OFACDecline(8),
    /**
     * The Sign up flow refund card.
     */
    SignUpFlow_RefundCard(9),
    /**
     * The Sign up flow npnr.
     */
    SignUpFlow_NPNR(11),
    /**
     * The Sign up flow registered npnr.
     */
    SignUpFlow_RegisteredNPNR(12),
    /**
     * The Sign up flow registered ofacnpnr.
     */
    SignUpFlow_RegisteredOFACNPNR(13),
    /**
     * The Sign up flow card belongs to different brand.
     */
    SignUpFlow_CardBelongsToDifferentBrand(14),
    /**
     * The Sign up flow npnr perso eligible.
     */
    SignUpFlow_NPNRPersoEligible(15),
    /**
     * The Sign up flow npnr restricted perso eligible.
     */
    SignUpFlow_NPNRRestrictedPersoEligible(16),
    /**
     * The Sign up flow npnr restricted.
     */
    SignUpFlow_NPNRRestricted(17),
    /**
     * The Sign up flow npnr manual review.
     */
    SignUpFlow_NPNRManualReview(18),
    /**
     * The Sign up flow retry cip.
     */
    SignUpFlow_RetryCIP(19),
    /**
     * The Sign up flow ofac review.
     */
    SignUpFlow_OFACReview(20);

    /**
     * Codes run from -1 to 20 with 10 unused; an incoming 10 therefore maps to InvalidValue.
     */
    private final int value;

    private SignUpFlowStatus(int value) {
        this.value = value;
    }

    /**
     * Find by abbr sign up flow status.
     *
     * @param value the value
     * @return the sign up flow status
     */
    public static SignUpFlowStatus findByAbbr(int value) {

        // Scans all 21 constants each time; the first constant with a matching code is returned,
        // so codes must not repeat.
        for (SignUpFlowStatus cse : SignUpFlowStatus.values()) {

            if (cse.value == value) {
                return cse;
            }
        }

        // The fallback for any unlisted code, including the gap at 10 and anything above 20.
        return InvalidValue;
    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<SignUpFlowStatus> getJsonDeserializer() {

        return new JsonDeserializer<SignUpFlowStatus>() {
            @Override
            public SignUpFlowStatus deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) {
                // Guards only a null reference; a JSON null literal still reaches getAsInt and
                // throws.
                if (json == null) {
                    return SignUpFlowStatus.InvalidValue;
                }

                // getAsInt also accepts a numeric string, while a boolean or object input throws
                // instead.
                return SignUpFlowStatus.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<SignUpFlowStatus> getJsonSerializer(){
        return new JsonSerializer<SignUpFlowStatus>() {
            @Override
            public JsonElement serialize(SignUpFlowStatus api, Type typeOfSrc, JsonSerializationContext context) {
                // Writes the integer code; a null constant returns null so the serializer omits or
                // nulls the field.
                return api == null ? null : new JsonPrimitive(api.value);
            }
        };
    }

    /**
     * Exposes the wire code for callers building requests by hand.
     */
    public int getValue() { return this.value; }
}
