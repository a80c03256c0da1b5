/*
 * Budget entry with a Money amount, an ID, a name, a frequency, start and end dates, a type and a
 * description. IsActive is boxed, so it stays null unless set.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.BudgetItemType;
import com.aldania.core.data.gdc.enums.FrequencyType;

import java.util.Date;

public class BudgetItem {
    public Money Amount;
    public String BudgetItemId;
    public String Name;
    public FrequencyType FrequencyType;
    public Date StartDate;
    public Date EndDate;
    public BudgetItemType Type;
    public String Description;
    public Boolean IsActive;
}
