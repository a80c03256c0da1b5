/*
 * Shared helpers for the phone filter: the extra accepted symbols and a linear membership test.
 */
package com.zenlero.util;

public final class CharFilterUtil {
   static final char[] phoneSymbols = new char[]{'-', '(', ')'};

   /**
    * Stops at the first match; an empty array always yields false.
    */
   static boolean contains(char c, char[] chars) {
      boolean found = false;
      for(char symbol : chars) {
         if(c == symbol) {
            found = true;
            break;
         }
      }

      return found;
   }
}
