package com.zenlero.data.gdc;

import java.util.Date;

/**
 * A named calendar date, such as a holiday entry.
 */
public class CalendarFields
{
    // The calendar date
    public Date Date;
    
    // The "name" of the date
    public String Name;
}
