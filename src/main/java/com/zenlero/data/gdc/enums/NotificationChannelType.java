/*
 * Maps each notification channel to an int code and provides Gson adapters that write a channel as
 * its number and read a number back through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum NotificationChannelType {
	/**
	 * UNKNOWN is an ordinary constant with code 0; findByAbbr does not fall back to it, so
	 * unlisted codes give null rather than UNKNOWN.
	 */
	UNKNOWN(0),
	MOBILE(1),
	EMAIL(2),
	FACEBOOK(3),
	LOCALINBOX(4);
	
	int value;
	
	NotificationChannelType(int value) {
		this.value = value;
	}
	
	public static NotificationChannelType findByAbbr(int abbr){
	    for(NotificationChannelType v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}

	public static JsonSerializer<NotificationChannelType> getJsonSerailizer()
	{
		return new JsonSerializer<NotificationChannelType>() {
		@Override
		public JsonElement serialize(NotificationChannelType src, Type typeOfSrc,
				JsonSerializationContext context) {

			// A null channel serializes to a null element.
			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<NotificationChannelType> getJsonDeserailizer() {
		return new JsonDeserializer<NotificationChannelType>() {

			@Override
			public NotificationChannelType deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// Reading 2 gives EMAIL; reading 5 gives null.
				return json == null ? null : NotificationChannelType.findByAbbr(json.getAsInt());
			}
			
		};
	}

}
