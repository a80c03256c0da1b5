/*
 * Keeps the whole inserted text if it holds at least one digit or one of
 * CharFilterUtil.phoneSymbols, and replaces it with an empty string otherwise.
 */
package com.zenlero.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharFilterUtil$PhoneCharFilter implements InputFilter {
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      CharSequence result;
      while(true) {
         if(start < end) {
            char c = source.charAt(start);
            // For "(" the digit test fails but the symbol lookup succeeds, so the loop stops and
            // null keeps the insertion.
            if(!Character.isDigit(c) && !CharFilterUtil.contains(c, CharFilterUtil.phoneSymbols)) {
               ++start;
               continue;
            }

            result = null;
            break;
         }

         result = "";
         break;
      }

      return result;
   }
}
