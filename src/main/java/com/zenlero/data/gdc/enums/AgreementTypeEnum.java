/*
 * Assigns each agreement kind an integer code and provides paired Gson adapters. They write the
 * code rather than the constant name, and they resolve an incoming number back to a constant
 * through findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AgreementTypeEnum {
	Unspecified(0),
	eSign(1),
	PrivacyPolicy(2),
	SavingsAccount(5),
	MobileAppTerm(7),
	TechPrivacyPolicy(9),
	MRDCAgreement(25),
	WrittenCheckAgreement(26);


	/**
	 * The codes are sparse (0, 1, 2, 5, 7, 9, 25, 26), so they cannot stand in for ordinal
	 * positions.
	 */
	int value;

	private AgreementTypeEnum(int abbr) {
        this.value = abbr;
    }

    /**
     * Scans all eight constants. For example, 25 yields MRDCAgreement, while a gap value such as 3
     * yields null.
     */
    public static AgreementTypeEnum findByAbbr(int abbr){
        for(AgreementTypeEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<AgreementTypeEnum> getJsonSerailizer(){



    	return new JsonSerializer<AgreementTypeEnum>() {

    		@Override
    		public JsonElement serialize(AgreementTypeEnum v, Type type, JsonSerializationContext context) {

    			if( v == null ){
    				return null;
    			}

    			// Only the number is written, so renaming a constant leaves the JSON as it was,
    			// but editing a code changes what is sent and what can be read back.
    			return new JsonPrimitive( v.value );
    		}
    	};
    }

    public static JsonDeserializer<AgreementTypeEnum> getJsonDeserailizer(){
    	return new JsonDeserializer<AgreementTypeEnum>() {

			@Override
			public AgreementTypeEnum deserialize(JsonElement r, Type type, JsonDeserializationContext context) {
				if( r == null ){
					return null;
				}
				return AgreementTypeEnum.findByAbbr(r.getAsInt());
			}
		};
    }

} // close enum
