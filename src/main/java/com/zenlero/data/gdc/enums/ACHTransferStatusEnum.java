/*
 * Gives each transfer status a fixed integer code and supplies Gson adapters that write and read
 * that code instead of the constant name. findByAbbr is the shared lookup that the deserializer
 * relies on.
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

public enum ACHTransferStatusEnum
{
	Unspecified(0),
	Pending(1),
	Completed(2),
	Failed(3),
	Cancelled(4),
	Rejected(5);


	int value;

	private ACHTransferStatusEnum(int value) {
		this.value = value;
	}


	/**
	 * Walks values() in declaration order, and an unknown code such as 9 yields null.
	 */
	public static ACHTransferStatusEnum findByAbbr(int abbr){
		for(ACHTransferStatusEnum v : values()){
			if( v.value == abbr){
				return v;
			}
		}
		return null;
	}

	public static JsonSerializer<ACHTransferStatusEnum> getJsonSerailizer()
	{
		return new JsonSerializer<ACHTransferStatusEnum>()
				{
			public final JsonElement serialize(ACHTransferStatusEnum i, Type type, JsonSerializationContext ctx)
			{
				return i == null ? null : new JsonPrimitive(i.value);
			}
				};
	}

	public static JsonDeserializer<ACHTransferStatusEnum> getJsonDeserailizer()
	{
		return new JsonDeserializer<ACHTransferStatusEnum>()
				{
			public final ACHTransferStatusEnum deserialize(JsonElement json, Type type, JsonDeserializationContext ctx)
					throws JsonParseException
					{
				// A numeric element such as 2 resolves to Completed, while a non-numeric element
				// makes getAsInt throw.
				return json == null ? null : findByAbbr(json.getAsInt());
					}
				};
	}


}
