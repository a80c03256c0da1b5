/*
 * Integer bounds; nothing here enforces Min below Max.
 */
package com.aldania.core.data.gdc;

public class ValueRange {
    public int Max;
    public int Min;
}
