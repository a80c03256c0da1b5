/*
 * Assigns transfer outcome states integer codes 0 to 5. findByAbbr and getValue convert either
 * way, and the factory methods provide Gson adapters built on them.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum PaymentTransferStatusEnum {
	Unspecified(0),
	Pending(1),
	Completed(2),
	Failed(3),
	Cancelled(4),
	Rejected(5);

	int value;

	PaymentTransferStatusEnum(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the constant whose code equals abbr, so 5 gives Rejected, and codes outside 0 to 5
	 * give null.
	 */
	public static PaymentTransferStatusEnum findByAbbr(int abbr) {
	    for(PaymentTransferStatusEnum ptse : values())
	        if( ptse.value == abbr)
	            return ptse;
	        return null;
	}
	
	public final int getValue() 
    {
        return this.value;
    }
	
	public static JsonSerializer<PaymentTransferStatusEnum> getJsonSerailizer()
    {
        return new PaymentTransferStatusEnumSerializer();
    }
    
    public static JsonDeserializer<PaymentTransferStatusEnum> getJsonDeserailizer()
    {
        return new PaymentTransferStatusEnumDeserializer();
    }
}
