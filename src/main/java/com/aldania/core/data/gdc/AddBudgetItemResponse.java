/*
 * Response to adding a budget item, carrying the new item's identifier as a string.
 */
package com.aldania.core.data.gdc;

public class AddBudgetItemResponse extends GdcResponse {
    public String BudgetItemId;
}
