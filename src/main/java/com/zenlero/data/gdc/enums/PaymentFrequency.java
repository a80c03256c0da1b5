/*
 * Assigns payment frequencies integer codes 0 to 5. findByAbbr and getValue convert between
 * constant and code, and the factory methods hand out matching Gson adapters.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum PaymentFrequency {
	Unspecified(0),
	OneTime(1),
	Weekly(2),
	BiWeekly(3),
	Monthly(4),
	BiMonthly(5);
	
	int value;

	PaymentFrequency(int value) {
		this.value = value;
	}
	    
	/**
	 * Scans values() in order, so 4 returns Monthly, and 6 or -1 fall through to null.
	 */
	public static PaymentFrequency findByAbbr(int abbr) {
	    for(PaymentFrequency pf : values())
	        if( pf.value == abbr)
	            return pf;
	        return null;
	}
	
	public final int getValue() 
    {
        return this.value;
    }
	
	public static JsonSerializer<PaymentFrequency> getJsonSerailizer()
    {
        return new PaymentFrequencySerializer();
    }
    
    public static JsonDeserializer<PaymentFrequency> getJsonDeserailizer()
    {
        return new PaymentFrequencyDeserializer();
    }
}
