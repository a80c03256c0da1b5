package com.aldania.core.data;

public class BudgetReminderRecurringOptions
{
    /**
     * These values are plain int codes; the trailing comments give what each number means.
     */
    public static final int REMINDER_RECUR_ONCE = 0;    // 0 - Recur None
    public static final int REMINDER_RECUE_WEEKLY = 1;  // 1 - Recur Weekly
    public static final int REMINDER_RECUR_BIWEEKLY = 2; // 2 - Recur Biweekly
    public static final int REMINDER_RECUR_115 = 3;     // 3 - Recur on the 1st and 15th of the month
    public static final int REMINDER_RECUR_MONTHLY = 4; // 4 - Recur Monthly
}
