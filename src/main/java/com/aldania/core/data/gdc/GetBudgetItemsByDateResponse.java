/*
 * Extends the common response with a list of BudgetItem entries.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetBudgetItemsByDateResponse extends GdcResponse
{
    public ArrayList<BudgetItem> BudgetItems;
}
