/*
 * Lists the reasons behind a card account's status, each with an integer code. It supplies Gson
 * adapters that exchange a constant for its code and back. Reading goes through findByAbbr, so
 * only codes declared here resolve.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardAccountStatusReasonEnum {

	/**
	 * The codes run from 1 to 20, and no constant uses 0.
	 */
	Activated(1),
	NotActivated(2),
	Registered(3),
	WriteOff(4),
	AwaitingCallBack(5),
	ConfirmedFraud(6),
	Closed(7),
	TSysCaution(8),
	FraudArrest(9),
	PotentialChargeOff(10),
	Revocation(11),
	SpendDown(12),
	PendingVerification(13),
	VoluntarilySurrender(14),
	NoFundingAllowed(15),
	AcctWatched(16),
	WebSecret(17),
	FinalWarningReload(18),
	FirstWarningReload(19),
	CustomerInitiatedSpendDown(20),
	/**
	 * This block starts at 100 after the 1 to 20 run. findByAbbr matches on value, so the gap from
	 * 21 to 99 needs no placeholder constants.
	 */
	LostStolen(100),
	ReturnMail(101),
	NPNR(102),
	OFACQueue(103),
	OFACNPNR(104);

    int value;
    private CardAccountStatusReasonEnum(int abbr) {
        this.value = abbr;
    }

    /**
     * Linear scan over all 25 constants. For example, 101 gives ReturnMail, and 0, 21 or 105 give
     * null.
     */
    public static CardAccountStatusReasonEnum findByAbbr(int abbr){
        for(CardAccountStatusReasonEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<CardAccountStatusReasonEnum> getJsonSerailizer(){

    	return new JsonSerializer<CardAccountStatusReasonEnum>() {

    		@Override
    		public JsonElement serialize(CardAccountStatusReasonEnum asre, Type type, JsonSerializationContext context) {
    			if( asre == null ){
    				return null;
    			}
    			// Writes the integer code, so 102 is sent for NPNR.
    			return new JsonPrimitive(asre.value);
    		}
    	};
    }

    public static JsonDeserializer<CardAccountStatusReasonEnum> getJsonDeserailizer(){
    	return new JsonDeserializer<CardAccountStatusReasonEnum>() {

			@Override
			public CardAccountStatusReasonEnum deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
				if( json == null ){
					return null;
				}

				// Calls the enclosing enum's static findByAbbr without qualification; it resolves
				// to the same method as a qualified call.
				return findByAbbr(json.getAsInt());
			}
		};
    }

} // end enum
