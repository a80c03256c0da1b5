/*
 * Ties each account type to an integer code, written as hex literals equal to 1 through 3, and
 * provides Gson adapters that emit and accept that code. No constant uses 0, so a zero in JSON
 * deserializes to null.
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

public enum AccountTypeEnum
{
	Prepaid(0x01),
	Savings(0x02),
	Settlement(0x03);
	
	int value;
	
	private AccountTypeEnum(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the constant whose code equals abbr, or null when none does.
	 */
	public static AccountTypeEnum findByAbbr(int abbr){
	    for(AccountTypeEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}
	public static JsonSerializer<AccountTypeEnum> getJsonSerailizer()
	{
		return new JsonSerializer<AccountTypeEnum>() 
		{
			public final JsonElement serialize(AccountTypeEnum i, Type type, JsonSerializationContext ctx)
			{
				// Writes Savings as the number 2, not as the string name.
				return i == null ? null : new JsonPrimitive(i.value);
			}
		};
	}
	
	public static JsonDeserializer<AccountTypeEnum> getJsonDeserailizer()
	{
		return new JsonDeserializer<AccountTypeEnum> () 
		{
			public final AccountTypeEnum deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) 
					throws JsonParseException 
			{
				return json == null ? null : findByAbbr(json.getAsInt());
			}
		};
	}
}
