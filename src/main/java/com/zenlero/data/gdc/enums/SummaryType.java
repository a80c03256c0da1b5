/*
 * Gives each summary level a public, final integer code from 0 to 2.
 */
package com.zenlero.data.gdc.enums;

public enum SummaryType {
	
	Normal(0), 
	Partial(1),  
	Full(2);  
	
	public final int value;
    private SummaryType(final int newValue) { value = newValue; }

}
