/*
 * Response carrying the budget items returned for a date query.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class GetBudgetItemsByDateResponse extends GdcResponse {

	public ArrayList<BudgetItem> BudgetItems;

}
