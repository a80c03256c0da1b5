package app.callbacks;

import java.util.Map;

/** Helper for appending map entries to a builder. */
public final class StringAppendHelper {

  /**
   * Appends both strings to the builder and returns the value of the entry.
   */
  @SuppressWarnings("StringBufferReplaceableByString")
  public static Object appendAndGetValue(StringBuilder sb, String entry,
                                                    String suffix, Map.Entry result) {
    // The entry is appended first and then the suffix; the builder is changed in place even if
    // getValue() throws.
    sb.append(entry);
    sb.append(suffix);
    return result.getValue();
  }
}
