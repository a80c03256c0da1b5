/*
 * Maps bank account kinds to integer codes for Gson. findByAbbr turns a code into a constant, and
 * the two factories return the serializer and deserializer built on it.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum ExternalBankAccountType {

	Unknown(99),
	Checking(1),
	Savings(2),
	MMAChecking(3),
	MMASavings(4),
	Investment(5);

	int value;

	private ExternalBankAccountType(int value) {
		this.value = value;
	}

	public static ExternalBankAccountType findByAbbr(int abbr){
		for(ExternalBankAccountType at : values()){
			if(at.value == abbr){
				return at;
			}
		}
		// Any code not listed, such as 0 or 6, falls back to Unknown (99) instead of null.
		return Unknown;
	}

	public static JsonSerializer<ExternalBankAccountType> getJsonSerailizer() {
		return new ExternalBankAccountTypeSerializer();
	}

	public static JsonDeserializer<ExternalBankAccountType> getJsonDeserailizer() {
		return new ExternalBankAccountTypeDeserializer();
	}
}
