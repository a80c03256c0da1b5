/*
 * Maps each notification kind to an int code from 0 to 8 and provides Gson adapters that write a
 * kind as its number and read a number back through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum NotificationType {
	/**
	 * Unknown is selected only by code 0; unmatched codes such as 9 make findByAbbr return null,
	 * not Unknown.
	 */
	Unknown(0),
	BalanceThreshold(1),
	GasPurchaseThreshold(2),
	ATMWithdrawalThreshold(3),
	DailyBalance(4),
	DirectDeposit(5),
	RealTimePurchaseThreshold(6),
	BudgetIncome(7),
	BudgetExpense(8);
	
	int value;
	
	NotificationType(int value) {
		this.value = value;
	}

	public static NotificationType findByAbbr(int abbr){
	    for(NotificationType v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    return null;
	}

	public static JsonSerializer<NotificationType> getJsonSerailizer()
	{
		return new JsonSerializer<NotificationType>() {
		@Override
		public JsonElement serialize(NotificationType src, Type typeOfSrc,
				JsonSerializationContext context) {

			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<NotificationType> getJsonDeserailizer() {
		return new JsonDeserializer<NotificationType>() {

			@Override
			public NotificationType deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				// getAsInt throws on a non-numeric element, so bad input fails the read instead of
				// mapping to null.
				return json == null ? null : NotificationType.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
