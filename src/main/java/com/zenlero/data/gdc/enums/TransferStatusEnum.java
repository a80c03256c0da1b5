/*
 * Assigns transfer statuses integer codes 1 to 5 and supplies Gson adapters that write and read
 * those codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum TransferStatusEnum {
	Initiated(1),
	Posted(2),
	Declined(3),
	Pending(4),
	PendingFunding(5);

	int value;

	TransferStatusEnum(int value) {
		this.value = value;
	}
	
	public static TransferStatusEnum findByAbbr(int abbr) {
	    for(TransferStatusEnum tse : values())
	        if( tse.value == abbr)
	            return tse;
	        // Runs only after the loop finds no match; no constant uses 0, so findByAbbr(0)
	        // returns null.
	        return null;
	}
	
	public static JsonSerializer<TransferStatusEnum> getJsonSerailizer()
    {
        return new TransferStatusEnumSerializer();
    }
    
    public static JsonDeserializer<TransferStatusEnum> getJsonDeserailizer()
    {
        return new TransferStatusEnumDeserializer();
    }
}
