/*
 * Plain data class that JsonConverter fills from the "title" and "value" keys; value may be
 * missing.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** A button offered in a chat message: its title and the answer it sends. */
public class InlineButton {
    @JsonField("title")
    public String title;
    @JsonField("value")
    @Nullable
    public String value;
}
