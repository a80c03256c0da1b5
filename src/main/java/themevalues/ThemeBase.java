/*
 * Gives each theme one set of colour, font, dimension and drawable holders that subclasses fill
 * in. It also turns the loose values stored there into platform types: colour ints, font styles,
 * pixel sizes and drawable ids. A key it cannot use gives 0 or null. The resolvers that need a
 * context read the SDK's context from ConversationSDKProviderDelegate on every call.
 */
package themevalues;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.theme.iface.ITheme;

/**
 * Base of the chat's themes: holds the colours, fonts and dimensions a theme fills in, and
 * resolves the values the bindings pass as keys (colour strings, dp numbers, fonts, drawable ids
 * or names).
 */
public abstract class ThemeBase implements ITheme {
    /**
     * Final, so the getters always return these same instances: a theme fills them in place and
     * callers see later changes.
     */
    public final Colors colors = new Colors();
    public final Fonts fonts = new Fonts();
    public final Dimens dimens = new Dimens();
    public final ConversationLoadCallback drawables = new ConversationLoadCallback();

    public abstract String themeName();

    @NonNull
    @Override
    public Fonts getFonts() {
        return fonts;
    }

    @NonNull
    @Override
    public Colors getColors() {
        return colors;
    }

    @NonNull
    @Override
    public Dimens getDimens() {
        return dimens;
    }

    @NonNull
    @Override
    public ConversationLoadCallback getDrawables() {
        return drawables;
    }

    /** A colour string ("#RRGGBB" or "#AARRGGBB") or a colour int; 0 for null or a bad string. */
    @Override
    public int getColor(Object key) {
        // A number is taken as a packed ARGB int. A Long such as 0xFF2945FFL keeps only its low 32
        // bits through intValue.
        if (key instanceof Number) return ((Number) key).intValue();
        if (key instanceof String && !((String) key).isEmpty()) {
            try {
                // Accepts #RRGGBB, #AARRGGBB and the colour names parseColor knows. For example,
                // "#2945FF" gives the opaque 0xFF2945FF, while "2945FF" without the # throws and
                // so ends as 0.
                return Color.parseColor((String) key);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public FontStyle getFont(Object key) {
        return key instanceof FontStyle ? (FontStyle) key : null;
    }

    /** A drawable id, or a drawable name looked up in the app's resources; 0 when unknown. */
    @Override
    public int getDrawableId(Object key) {
        // A number is used as an id and needs no context. Only a name needs one, and getIdentifier
        // returns 0 when no drawable has that name.
        if (key instanceof Number) return ((Number) key).intValue();
        Context context = ConversationSDKProviderDelegate.getContext();
        if (key instanceof String && context != null) {
            return context.getResources().getIdentifier((String) key, "drawable", context.getPackageName());
        }
        return 0;
    }

    @Override
    public Drawable getDrawable(Object key) {
        int id = getDrawableId(key);
        Context context = ConversationSDKProviderDelegate.getContext();
        // A 0 from getDrawableId (an unknown name, no context, or another key type) gives null
        // without touching the resources.
        return id == 0 || context == null ? null : context.getDrawable(id);
    }

    /** A dp value (a number or a numeric string) in pixels; null when the key holds none. */
    @Override
    public Float getPixelCount(Object key, Context context) {
        Float dp = getFloat(key);
        if (dp == null || context == null) return null;
        // The dp value times the display density, not rounded. For example, 16 dp at density 2.0
        // gives 32.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public Float getFloat(Object key) {
        if (key instanceof Number) return ((Number) key).floatValue();
        if (key instanceof String) {
            try {
                // Accepts any Java float literal, such as "12.5" or "1e2", and trims spaces around
                // it. Other text gives null.
                return Float.valueOf((String) key);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
