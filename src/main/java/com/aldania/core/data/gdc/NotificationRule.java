/*
 * Holds an int value sequence and a ValueRange.
 */
package com.aldania.core.data.gdc;

public class NotificationRule
{
    public int[] ValueSequence;
    public ValueRange ValueRange;

}
