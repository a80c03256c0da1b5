/*
 * Maps each funding state to an int code and supplies Gson adapters that write a state as its
 * number and read a number back through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FundingStatusEnum {
	NotFunded (0),
	PartiallyFunded (1),
	FullyFundedNoCard (2),
	FullyFundedCardOrderedWithinXDays (3),
	FullyFunded (4),
	FullyFundedCRVRemoved (5),
	/**
	 * AccountClosed uses 99, leaving 6 to 98 unassigned; those codes, like any other unlisted one,
	 * read back as null.
	 */
	AccountClosed (99);
	
	int value;
	
	FundingStatusEnum(int value) {
		this.value = value;
	}

	public static FundingStatusEnum findByAbbr(int abbr){
	    for(FundingStatusEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}

	public static JsonSerializer<FundingStatusEnum> getJsonSerailizer()
	{
		return new JsonSerializer<FundingStatusEnum>() {
		@Override
		public JsonElement serialize(FundingStatusEnum src, Type typeOfSrc,
				JsonSerializationContext context) {

			// A null status is written as a null element; a non-null one becomes a plain number,
			// for example FullyFunded becomes 4.
			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<FundingStatusEnum> getJsonDeserailizer() {
		return new JsonDeserializer<FundingStatusEnum>() {

			@Override
			public FundingStatusEnum deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				return json == null ? null : FundingStatusEnum.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
