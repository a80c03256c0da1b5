/*
 * Assigns payment statuses integer codes 0 to 8 and supplies Gson adapters that write and read
 * those codes in place of names.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum PaymentStatusEnum {
	Unknown(0),
	Unapproved(1),
	Pending(2),
	InProcess(3),
    Processed(4),
    Cancelled(5),
    Failed(6),
    Active(7),
    Inactive(8); 

	int value;

	PaymentStatusEnum(int value) {
		this.value = value;
	}
	
	/**
	 * Looks up values() one by one, so 5 returns Cancelled, and 9 matches nothing so the trailing
	 * return null answers.
	 */
	public static PaymentStatusEnum findByAbbr(int abbr) {
	    for(PaymentStatusEnum pse : values())
	        if( pse.value == abbr)
	            return pse;
	        return null;
	}
	
	public final int getValue() 
    {
        return this.value;
    }
	
	public static JsonSerializer<PaymentStatusEnum> getJsonSerailizer()
    {
        return new PaymentStatusEnumSerializer();
    }
    
    public static JsonDeserializer<PaymentStatusEnum> getJsonDeserailizer()
    {
        return new PaymentStatusEnumDeserializer();
    }
}
