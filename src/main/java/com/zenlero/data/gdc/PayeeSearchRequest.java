/*
 * Payee search request: search term, search type and an int maximum result count.
 */
package com.zenlero.data.gdc;

public class PayeeSearchRequest
{
	public String SearchTerm;
	public String SearchType;
	public int MaxCount;
}
