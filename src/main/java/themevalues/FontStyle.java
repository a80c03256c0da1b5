/*
 * Describes one font of the theme. The path constructor loads the typeface while the style is
 * built, so a style made before the SDK has a context keeps its path, and its typeface stays null
 * because this class never loads it later.
 */
package themevalues;

import android.content.Context;
import android.graphics.Typeface;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import common.FontLoader;

/**
 * One font of the chat's theme: the font file (an asset path) or typeface, and its size in sp. A
 * font file is loaded with the SDK's context when the style is made.
 */
public class FontStyle {
    public final String path;
    public final Float size;
    /**
     * Not final. It stays null when no context or no path was there at construction.
     */
    public Typeface typeface;

    public FontStyle(String path, Float size) {
        this.path = path;
        this.size = size;
        Context context = ConversationSDKProviderDelegate.getContext();
        if (context != null && path != null) {
            typeface = FontLoader.load(context, path);
        }
    }

    /** A font given as a loaded typeface (a theme class's fonts). */
    public FontStyle(Typeface typeface, Float size) {
        this.path = null;
        this.size = size;
        this.typeface = typeface;
    }
}
