/*
 * Budget entry with amount, frequency, type, name and start and end dates. IsActive is a boxed
 * Boolean, so it can be null when unset.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.BudgetItemType;
import com.zenlero.data.gdc.enums.FrequencyType;

import java.util.Date;

public class BudgetItem {

    public Money Amount;
    public String Description;
    public FrequencyType FrequencyType;
    public BudgetItemType Type;
    public String BudgetItemId;
    public String Name;
    public Date StartDate;
    public Date EndDate;
    public Boolean IsActive;

}
