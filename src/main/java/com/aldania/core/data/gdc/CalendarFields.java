/*
 * Named date entry, pairing a Date with a name.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class CalendarFields {
    public Date Date;
    public String Name;
}
