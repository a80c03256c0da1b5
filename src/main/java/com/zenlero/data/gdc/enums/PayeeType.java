/*
 * Pairs payee kinds with integer codes 0 to 2 and supplies Gson adapters that exchange constants
 * for those codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum PayeeType {
	Unknown(0),
	Merchant(1),
	Person(2); 
	
	int value;

	PayeeType(int value) {
		this.value = value;
	}
	
	public static PayeeType findByAbbr(int abbr) {
	    for(PayeeType v : values())
	        if( v.value == abbr)
	            return v;
	        // Reached only once the loop finds no match, so any code outside 0 to 2 yields null.
	        return null;
	}
	
	public static JsonSerializer<PayeeType> getJsonSerailizer()
    {
        return new PayeeTypeSerializer();
    }
    
    public static JsonDeserializer<PayeeType> getJsonDeserailizer()
    {
        return new PayeeTypeDeserializer();
    }
    
    public final int getValue() 
    {
        return this.value;
    }
}
