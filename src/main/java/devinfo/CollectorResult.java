/*
 * Shared key-to-string map that collectors fill; HashMap accepts null values.
 */
package devinfo;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class CollectorResult {
    @NonNull
    public final Map<String, String> values = new HashMap<>();
}
