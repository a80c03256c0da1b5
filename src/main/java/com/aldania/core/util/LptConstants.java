/*
 * Shared static values: a null placeholder, a short limit of 10 and the status codes 0, 1 and 2.
 */
package com.aldania.core.util;

public final class LptConstants {
   public static final String placeholder = null;
   public static short shortLimit = 10;
   public static int statusNone = 0;
   public static int statusActive = 1;
   public static int statusPending = 2;
}
