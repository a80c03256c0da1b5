/*
 * Pick list of address items, with the item count kept as a separate int.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PickListFields {
    public int ItemCount;
    public GDArray<PickListItemFields> PickListItems;
}
