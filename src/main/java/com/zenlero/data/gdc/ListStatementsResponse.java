/*
 * Response carrying the list of statement items.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class ListStatementsResponse extends GdcResponse {

	public ArrayList<StatementItem> Statements;

}
