/*
 * Gives each mood constant an integer code and converts moods to and from JSON numbers through
 * Gson adapters. The serializer writes a constant's code, and the deserializer reads an int and
 * maps it back with findByAbbr, so both directions rely on the same code table.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * NotAMood is declared first but has code 99, so ordinal() and the code differ for every constant.
 */
public enum MoodTypeEnum {
	NotAMood (99),
	Upset (0),
	Confused (1),
	Meh (2),
	Curious (3),
	Happy (4);
	
	int value;
	
	MoodTypeEnum(int value) {
		this.value = value;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose code equals abbr,
	 * so each lookup is linear in the number of constants.
	 */
	public static MoodTypeEnum findByAbbr(int abbr){
	    for(MoodTypeEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    // An unmatched code returns null, not NotAMood.
	    return null;
	}

	public static JsonSerializer<MoodTypeEnum> getJsonSerailizer()
	{
		return new JsonSerializer<MoodTypeEnum>() {
		@Override
		public JsonElement serialize(MoodTypeEnum src, Type typeOfSrc,
				JsonSerializationContext context) {

			// NotAMood is written as 99.
			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<MoodTypeEnum> getJsonDeserailizer() {
		return new JsonDeserializer<MoodTypeEnum>() {

			@Override
			public MoodTypeEnum deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// A number with no matching code, such as 5, deserializes to null.
				return json == null ? null : MoodTypeEnum.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
