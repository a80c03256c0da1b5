/*
 * Numbers the activity outcomes 0 to 4 and converts them to and from those integers in JSON
 * through paired Gson adapters. The deserializer depends on findByAbbr, so an out-of-range code
 * becomes a null field rather than a parse error.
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

public enum ActivityStatus {
    Unspecified(0),
	Started(1),
	Passed(2),
	Failed(3),
	Skipped(4);
    
	int value;
	
	private ActivityStatus(int value) {
		this.value = value;
	}
	
	/**
	 * Scans the five constants, so an input of 7 finds no match and returns null.
	 */
	public static ActivityStatus findByAbbr(int abbr){
	    for(ActivityStatus v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}
	
	public static JsonSerializer<ActivityStatus> getJsonSerailizer() 
	{
		return new JsonSerializer<ActivityStatus>() 
		{
			public final JsonElement serialize(ActivityStatus i, Type type, JsonSerializationContext ctx)
			{
				return i == null ? null : new JsonPrimitive(i.value);
			}
		};
	}
	
	public static JsonDeserializer<ActivityStatus> getJsonDeserailizer()
	{
		return new JsonDeserializer<ActivityStatus> () 
		{
			public final ActivityStatus deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) 
					throws JsonParseException 
			{
				// Reading 3 gives Failed, and the null check here only covers a Java null
				// reference.
				return json == null ? null : findByAbbr(json.getAsInt());
			}
		};
	}
}
