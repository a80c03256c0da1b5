package com.aldania.core.extension;

import com.aldania.core.data.gdc.enums.FilterTypeEnum;

import java.util.HashSet;

/** Transaction filtering and sorting options.
 */
public class TransactionFilterSettings {
	/** Transactions sort mode, 0 by default.*/
	public int sortMode = 0;
	/** Amount slider position on the filter screen, 0 by default.*/
	public int position = 0;

	/** Transactions filter type.*/
	public FilterTypeEnum filterType = FilterTypeEnum.NotSet;
	/** Custom transactions filter types.*/
	public HashSet<FilterTypeEnum> filterTypes;
}
