/*
 * Scans the inserted range for any digit. A single digit is enough to keep the whole insertion as
 * typed; with none, the insertion is dropped.
 */
package com.zenlero.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharFilterUtil$DigitFilter implements InputFilter {
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      CharSequence result;
      while(true) {
         if(start < end) {
            if(!Character.isDigit(source.charAt(start))) {
               ++start;
               continue;
            }

            // Null tells the framework to keep the source as is, so "a1" is inserted whole while
            // "ab" reaches the empty-string branch.
            result = null;
            break;
         }

         result = "";
         break;
      }

      return result;
   }
}
