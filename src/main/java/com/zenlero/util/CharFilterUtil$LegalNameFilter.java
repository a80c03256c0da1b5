/*
 * Uses the same scan as the digit filter, but the accepted chars are ASCII letters (97 to 122 and
 * 65 to 90), space (32) and hyphen (45). One accepted char keeps the whole insertion; none drops
 * it.
 */
package com.zenlero.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharFilterUtil$LegalNameFilter implements InputFilter {
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      CharSequence result;
      while(true) {
         if(start < end) {
            char symbol = source.charAt(start);
            if((symbol < 97 || symbol > 122) && (symbol < 65 || symbol > 90) && symbol != 32 && symbol != 45) {
               ++start;
               continue;
            }

            result = null;
            break;
         }

         // Reached when the range is empty or holds no accepted char, so "1." is replaced by "".
         result = "";
         break;
      }

      return result;
   }
}
