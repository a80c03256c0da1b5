/*
 * Maps each merchant category to an int code and supplies Gson adapters that write a category as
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

public enum MerchantCategoryTypeEnum {
	NonPurchase (0),
	Airlines (1),
	AmusementEntertainment (2),
	AutomobileRentals (3),
	AutomobilesVehicles (4),
	FastFood (5),
	GasFuel (6),
	GroceryStores (7),
	HotelsMotels (8),
	Miscellaneous (9),
	PayAtThePumpGasFuel (10),
	PharmaciesDrugStores (11),
	Restaurants (12),
	RetailStores (13),
	ServiceProviders (14),
	Travel (15),
	Utilities (16),
	OtherPurchase (17),
	Written_Check_Debit (18),
	Written_Check_Credit (19),
	BankTransferDebit (20),
	/**
	 * Codes run from 0 to 21 without gaps, each equal to its constant's position, though lookups
	 * match the stored code rather than the position.
	 */
	BankTransferCredit (21);

	/**
	 * Public and final, so callers read the code directly; there is no getter.
	 */
	public final int value;
	
	MerchantCategoryTypeEnum(int value) {
		this.value = value;
	}
	
	public static MerchantCategoryTypeEnum findByAbbr(int abbr){
	    for(MerchantCategoryTypeEnum v : values()){
	        if( v.value == abbr){
	            return v;
	        }
	    }
	    // A code outside 0 to 21, such as 22, yields null.
	    return null;
	}

	public static JsonSerializer<MerchantCategoryTypeEnum> getJsonSerializer()
	{
		return new JsonSerializer<MerchantCategoryTypeEnum>() {
		@Override
		public JsonElement serialize(MerchantCategoryTypeEnum src, Type typeOfSrc,
				JsonSerializationContext context) {

			// Restaurants, for example, is written as 12.
			return src == null ? null : new JsonPrimitive(src.value);
		}
		};
		
	}
	
	public static JsonDeserializer<MerchantCategoryTypeEnum> getJsonDeserializer() {
		return new JsonDeserializer<MerchantCategoryTypeEnum>() {

			@Override
			public MerchantCategoryTypeEnum deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) {
				return json == null ? null : MerchantCategoryTypeEnum.findByAbbr(json.getAsInt());
			}
			
		};
	}
}
