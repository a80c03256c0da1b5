/*
 * Maps the SDK's colour, typeface and avatar queries onto app resources. Dark mode swaps in a
 * black background, white text and dark-variant resources. Each public getter either reads a
 * colour resource through the private helper or forwards to another getter. Changing one base
 * getter therefore changes every name that points to it.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * The SDK's look: colours, type face and avatar, light or dark. Several callers name the same
 * colour differently (primary colour, colour primary); each name answers the same value.
 */
public class UjetStyle {
    public final Context context;
    public final boolean darkMode;

    public UjetStyle(Context context, boolean darkMode) {
        // Keeping the application context rather than the one passed in means a cached style does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
        this.darkMode = darkMode;
    }

    private int color(int resId) {
        // Reads the colour with a null theme, so theme overlays do not change it.
        return context.getResources().getColor(resId, null);
    }

    public boolean isDarkMode() { return darkMode; }
    public boolean isDarkModeEnabled() { return darkMode; }

    public int getPrimaryColor() { return color(R.color.ujet_primary); }
    public int getColorPrimary() { return getPrimaryColor(); }
    public int getPrimaryDarkColor() { return color(R.color.ujet_primary_dark); }
    /**
     * Dark mode returns plain black without reading any resource; light mode uses the background
     * resource.
     */
    public int getBackgroundColor() { return darkMode ? Color.BLACK : color(R.color.ujet_background); }
    public int getFooterBackgroundColor() { return getBackgroundColor(); }
    public int getTextColor() { return darkMode ? Color.WHITE : color(R.color.ujet_text); }
    public int getTextPrimaryColor() { return getTextColor(); }
    public int getPrimaryTextColor() { return getTextColor(); }
    public int getTitleColor() { return getTextColor(); }
    public int getTitleTextColor() { return getTextColor(); }
    public int getDialogTextColor() { return getTextColor(); }
    public int getPickerTextColor() { return getTextColor(); }
    public int pickerItemColor() { return getTextColor(); }
    public int getSecondaryTextColor() {
        // Both modes read a resource here, picking the dark or light tertiary variant.
        return color(darkMode ? R.color.ujet_text_tertiary_dark : R.color.ujet_text_tertiary_light);
    }
    public int getDescriptionColor() { return getSecondaryTextColor(); }
    public int getDescriptionTextColor() { return getSecondaryTextColor(); }
    /**
     * In light mode icons share the primary colour; only dark mode has its own icon resource.
     */
    public int getIconColor() { return darkMode ? color(R.color.ujet_channel_icon_color_dark) : getPrimaryColor(); }
    public int getDividerColor() { return color(R.color.ujet_disabled); }
    public int getErrorColor() { return color(R.color.ujet_error); }
    public int getWarningColor() { return color(R.color.ujet_error); }
    public int getWarningTextColor() { return color(R.color.ujet_white); }
    /** The picker's look: 1 dark, 0 light. */
    public int getPickerTheme() { return darkMode ? 1 : 0; }
    /** The button corner radius (pixels), as an integer resource. */
    public int getButtonRadius() { return R.integer.ujet_button_radius; }

    /**
     * Always the platform default typeface, in both light and dark mode.
     */
    public Typeface getTypeface() { return Typeface.DEFAULT; }
    public Typeface typeface() { return getTypeface(); }
    public int titleColor() { return getTitleColor(); }
    public int descriptionColor() { return getDescriptionColor(); }

    /** The SDK's attributes (such as the company logo) as the host's theme sets them. */
    public android.content.res.TypedArray getStyledAttributes() {
        // The caller has to recycle the returned TypedArray once it has read it.
        return context.obtainStyledAttributes(R.styleable.UjetAttrs);
    }
    public int textColor() { return getTextColor(); }
    public int iconColor() { return getIconColor(); }
    public int backgroundColor() { return getBackgroundColor(); }
    public int tintColor() { return getPrimaryColor(); }
    public int getTextSecondaryColor() { return getSecondaryTextColor(); }
    public int getIconTintColor() { return getIconColor(); }
    public int getAccentColor() { return getPrimaryColor(); }
    public int getInputBackgroundColor() { return getBackgroundColor(); }
    public int getHintTextColor() { return getSecondaryTextColor(); }

    /**
     * Reads the drawable from resources on every call; nothing is cached here.
     */
    @Nullable
    public Drawable getDefaultAvatar() { return context.getDrawable(R.drawable.ujet_agent_sample); }
    @Nullable
    public Drawable getAvatarDrawable() { return getDefaultAvatar(); }
}
