/*
 * Loads typefaces from assets at fonts/<name>.ttf and caches them by path for the life of the
 * process.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.aldania.core.log.Logging;

import java.util.Hashtable;

public class LptTypefaces {
    public static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String font) {
        String fontPath = "fonts/" + font + ".ttf";
        // Checking and filling the cache under one lock makes the check and put a single step, so
        // two threads never both create the same face.
        synchronized(typefaceCache) {
            if(!typefaceCache.containsKey(fontPath)) {
                try {
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
                    typefaceCache.put(fontPath, tf);
                } catch(Exception ex) {
                    String message = "Could not get typeface '" + fontPath + "' because " + ex.getMessage();
                    Logging.d("LptTextView", message, Log.INFO);
                    return null;
                }
            }
            return typefaceCache.get(fontPath);
        }
    }
}
