/*
 * Lists activity kinds with integer codes from 0 to 14, with no constant for 7, and supplies Gson
 * adapters that exchange those codes in JSON. Codes are explicit rather than ordinal, so a gap or
 * a reordering does not shift any constant's number.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ActivityType
{
	Unspecified(0),
	CollectPersonalInfo(1),
	AddressValidation(2),
	FraudIdentityValidationNegMatch(3),
	CardLimitValidation(4),
	CustomerIdentityValidationCIP(5),
	AgeVerification(6),
	ConsumerProfileCreation(8),
	CodeVerification(9),
	CIPSecondAttempt(10),
	OutOfWalletQuiz(11),
	OutOfWalletBonusQuiz(12),
	CompleteClaimProcess(13),
	GetCustomCardImage(14);
    
	int value;
	
	private ActivityType(int value) {
		this.value = value;
	}
	
	/**
	 * Because no constant holds 7, findByAbbr(7) returns null, as does any code above 14.
	 */
	public static ActivityType findByAbbr(int abbr){
	    for(ActivityType v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}
	
	public static JsonSerializer<ActivityType> getJsonSerailizer() 
	{
		return new JsonSerializer<ActivityType>() 
		{
			public final JsonElement serialize(ActivityType i, Type type, JsonSerializationContext ctx)
			{
				// Emits the explicit code, so ConsumerProfileCreation becomes 8 and not its
				// ordinal 7.
				return i == null ? null : new JsonPrimitive(i.value);
			}
		};
	}
	
	public static JsonDeserializer<ActivityType> getJsonDeserailizer()
	{
		return new JsonDeserializer<ActivityType> () 
		{
			public final ActivityType deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) 
					throws JsonParseException 
			{
				return json == null ? null : findByAbbr(json.getAsInt());
			}
		};
	}
}
