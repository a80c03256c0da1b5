/*
 * Immutable record of where a session started: menu id, path and name plus a key, each of which
 * may be null, all stored exactly as passed to the constructor.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** Where a session came from: the menu (id, path, name) and the language or company key. */
public class EventSource {
    @Nullable public final String menuId;
    @Nullable public final String menuPath;
    @Nullable public final String menuName;
    @Nullable public final String key;

    public EventSource(@Nullable String menuId, @Nullable String menuPath, @Nullable String menuName, @Nullable String key) {
        this.menuId = menuId;
        this.menuPath = menuPath;
        this.menuName = menuName;
        this.key = key;
    }
}
