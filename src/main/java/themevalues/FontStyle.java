package themevalues;

import android.content.Context;
import android.graphics.Typeface;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import common.FontLoader;

/**
 * One font of the chat's theme: the font file (an asset path) and its size in sp. The typeface is
 * loaded from the file with the SDK's context once it is first asked for.
 */
public class FontStyle {
    public final String path;
    public final Float size;
    public Typeface typeface;

    public FontStyle(String path, Float size) {
        this.path = path;
        this.size = size;
        Context context = ConversationSDKProviderDelegate.getContext();
        if (context != null && path != null) {
            typeface = FontLoader.load(context, path);
        }
    }
}
