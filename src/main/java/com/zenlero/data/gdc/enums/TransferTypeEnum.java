/*
 * Maps transfer kinds to fixed integer codes and supplies Gson adapters that write and read each
 * kind as its bare number instead of its name.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum TransferTypeEnum {
	CardToSavings(1),
	SavingsToCard(2),
	CardToSavingsReversal(3),
	SavingsToCardReversal(4),
	SavingsRefundToCard(5),
	CardToCard(8);

	/**
	 * Wire code for the constant; no constant has code 6 or 7, so those codes decode to null.
	 */
	int value;

	TransferTypeEnum(final int aValue) {
		value = aValue;
	}

	/**
	 * Linear scan over all constants; returns null for any code that no constant carries, e.g. 6.
	 */
	public static TransferTypeEnum findByAbbr(int abbr){
	    for(TransferTypeEnum tte : values()){
	        if( tte.value == abbr ){
	            return tte;
	        }
	    }
	    return null;
	}
	
	public static JsonSerializer<TransferTypeEnum> getJsonSerailizer() {
		JsonSerializer<TransferTypeEnum> gsonSerializer = new JsonSerializer<TransferTypeEnum>() {
			@Override
			public final JsonElement serialize(TransferTypeEnum type, Type typeOfSrc, JsonSerializationContext context) {
				// A CardToCard value is written as the number 8.
				return type == null ? null : new JsonPrimitive(type.value);
			}
		};
		return gsonSerializer;
	}

	public static JsonDeserializer<TransferTypeEnum> getJsonDeserailizer() {
		JsonDeserializer<TransferTypeEnum> gsonDeserializer = new JsonDeserializer<TransferTypeEnum>() {
			@Override
			public final TransferTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
				// Decoding goes through findByAbbr, so an unknown code yields null rather than an
				// error.
				return json == null ? null : findByAbbr(json.getAsInt());
			}
		};
		return gsonDeserializer;
	}
}
