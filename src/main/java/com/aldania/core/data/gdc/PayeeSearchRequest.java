/*
 * Payee search query: a term, a search type and the maximum number of results.
 */
package com.aldania.core.data.gdc;

public class PayeeSearchRequest {
    public int MaxCount;
    public String SearchTerm;
    public String SearchType;
}
