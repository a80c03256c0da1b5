/*
 * Response returning the id of the budget item just added.
 */
package com.zenlero.data.gdc;

public class AddBudgetItemResponse extends GdcResponse
{
	public String BudgetItemId;
}
