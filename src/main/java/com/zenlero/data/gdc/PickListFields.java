/*
 * Pick list holding an int ItemCount alongside a GDArray of items.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class PickListFields
{
	public int ItemCount;
	public GDArray<PickListItemFields> PickListItems;
}
