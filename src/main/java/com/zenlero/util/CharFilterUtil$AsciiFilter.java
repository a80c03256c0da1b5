/*
 * An InputFilter that copies each char of the inserted range whose code is at most 127 into a
 * buffer. It then returns an empty string, a plain String, or a SpannableString carrying the
 * source's spans.
 */
package com.zenlero.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

// Keeps only 7-bit ASCII characters and carries the source's spans over to the kept text.
public final class CharFilterUtil$AsciiFilter implements InputFilter {
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Sized for the case where every char is kept; only the first count slots are used.
      char[] filtered = new char[end - start];

      int count = 0;
      for(int i = start; i < end; ++i) {
         char c = source.charAt(i);
         if(c >= 0 && c <= 127) {
            filtered[count] = c;
            ++count;
         }
      }

      CharSequence output;
      // Returning an empty string drops the whole insertion when no char passed.
      if(count == 0) {
         output = "";
      } else {
         String result = new String(filtered, 0, count);
         if(source instanceof Spanned) {
            SpannableString spannable = new SpannableString(result);
            Spanned spanned = (Spanned)source;
            Object[] spans = spanned.getSpans(start, end, Object.class);

            for(int i = 0; i < spans.length; ++i) {
               // Each span is stretched over the entire kept text, because positions shift once
               // chars are dropped; its original flags are kept.
               spannable.setSpan(spans[i], 0, count, spanned.getSpanFlags(spans[i]));
            }

            output = spannable;
         } else {
            output = result;
         }
      }

      return output;
   }
}
