/*
 * Gives each topic constant a fixed integer code. findByAbbr maps a code back to its constant, and
 * the factory methods return a Gson serializer and deserializer for the type.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum TopicTypeEnum {
    NotATopic(99),
	JoinZenleRo(1),
    DebitCards(2),
    Features(3),
    AccountAccess(4),
    Deposits(5),
    PrivacySecurity(6),
    WebMobile(7),
    Transactions(8),
    SendMoneyPayBill(9),
    Budget(10),
    ManagingYourAccount(11),
    CloseAccount(12),
    Feedback(13);  

	int value;

	TopicTypeEnum(int value) {
		this.value = value;
	}
	
	/**
	 * Scans values() in order, so findByAbbr(99) yields NotATopic, while 0 or 14 match nothing and
	 * yield null.
	 */
	public static TopicTypeEnum findByAbbr(int abbr) {
	    for(TopicTypeEnum tte : values())
	        if( tte.value == abbr)
	            return tte;
	        return null;
	}
	
	public static JsonSerializer<TopicTypeEnum> getJsonSerailizer()
    {
        return new TopicTypeEnumSerializer();
    }
    
    public static JsonDeserializer<TopicTypeEnum> getJsonDeserailizer()
    {
        return new TopicTypeEnumDeserializer();
    }
}
