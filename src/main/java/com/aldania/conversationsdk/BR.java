/*
 * Binding-variable ids, also listed by name in DataBinderMapperImpl.InnerBrLookup.
 */
package com.aldania.conversationsdk;

public class BR {
  public static final int _all = 0;
  public static final int theme = 1;
}
