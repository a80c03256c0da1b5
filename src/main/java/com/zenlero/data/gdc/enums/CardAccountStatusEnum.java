/*
 * Encodes card account statuses as integers from 0 to 4 for JSON. The Gson serializer emits the
 * code, and the deserializer passes the element's int value to findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardAccountStatusEnum {
	Unknown(0),
	Active(1),
	Pending(2),
	Blocked(3),
	Closed(4);


	/**
	 * Code 0 is Unknown, and Active through Closed follow as 1 to 4.
	 */
	int value;

	private CardAccountStatusEnum(int abbr) {
		this.value = abbr;
	}

	/**
	 * A code outside 0 to 4 returns null, not Unknown. For example, 5 gives null, while 0 gives
	 * the Unknown constant.
	 */
	public static CardAccountStatusEnum findByAbbr(int abbr){
		for( CardAccountStatusEnum v : values() ){
			if( v.value == abbr ){
				return v;
			}
		}

		return null;
	}

	public static JsonSerializer<CardAccountStatusEnum> getJsonSerailizer(){


		return new JsonSerializer<CardAccountStatusEnum>() {

			@Override
			public JsonElement serialize(CardAccountStatusEnum v, Type type, JsonSerializationContext context) {
				// A null constant maps to a null result instead of a primitive.
				if( v == null ){
					return null;
				}
				return new JsonPrimitive( v.value );
			}
		};
	}

	public static JsonDeserializer<CardAccountStatusEnum> getJsonDeserailizer(){

		return new JsonDeserializer<CardAccountStatusEnum>() {

			@Override
			public CardAccountStatusEnum deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
				if( json == null ){
					return null; 
				}
				// A non-numeric element makes getAsInt throw.
				return CardAccountStatusEnum.findByAbbr(json.getAsInt());
			}
		};
	}



} // end class declaration
