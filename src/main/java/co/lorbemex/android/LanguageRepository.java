/*
 * Reads the supported language codes from a string array resource.
 */
package co.lorbemex.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** The languages the support screens are offered in. */
public class LanguageRepository {
    public final Context context;

    public LanguageRepository(Context context) {
        // Keeps the application context, so this object never holds an activity.
        this.context = context.getApplicationContext();
    }

    public List<String> getSupportedLanguages() {
        return Arrays.asList(context.getResources().getStringArray(R.array.ujet_language_codes));
    }
}
