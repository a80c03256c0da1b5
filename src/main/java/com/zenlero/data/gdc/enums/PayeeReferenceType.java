/*
 * Pairs payee reference kinds with integer codes and supplies Gson adapters that read and write
 * those codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum PayeeReferenceType {
	Unknown(0),
	None(1),
	Email(2),
	Phone(3);
	
	int value;

	PayeeReferenceType(int value) {
		this.value = value;
	}
	
	public static PayeeReferenceType findByAbbr(int abbr) {
	    for(PayeeReferenceType v : values())
	        if( v.value == abbr)
	            return v;
	        // This return runs after the loop ends without a match, so findByAbbr(4) gives null
	        // and findByAbbr(0) gives Unknown.
	        return null;
	}
	
	public static JsonSerializer<PayeeReferenceType> getJsonSerailizer()
    {
        return new PayeeReferenceTypeSerializer();
    }
    
    public static JsonDeserializer<PayeeReferenceType> getJsonDeserailizer()
    {
        return new PayeeReferenceTypeDeserializer();
    }
    
    public final int getValue() 
    {
        return this.value;
    }
}
