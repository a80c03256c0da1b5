/*
 * Mutable holder for filter choices; filterTypes starts null, position 0 and filterType NotSet.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.enums.FilterTypeEnum;

import java.util.HashSet;

public final class TransactionFilterSettings
{
  public HashSet<FilterTypeEnum> filterTypes;
  public int position = 0;
  public FilterTypeEnum filterType = FilterTypeEnum.NotSet;
}
