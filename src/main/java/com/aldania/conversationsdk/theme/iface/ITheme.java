/*
 * Exposes a theme as four non-null groups (fonts, colors, dimensions, and the
 * ConversationLoadCallback returned by getDrawables), plus lookups that resolve one color, font
 * style, drawable resource id, drawable, pixel count or float from an untyped key.
 */
package com.aldania.conversationsdk.theme.iface;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import themevalues.ConversationLoadCallback;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public interface ITheme {

    @NonNull
    Fonts getFonts();

    @NonNull
    Colors getColors();

    @NonNull
    Dimens getDimens();

    @NonNull
    ConversationLoadCallback getDrawables();

    int getColor(Object key);

    FontStyle getFont(Object key);

    @DrawableRes
    int getDrawableId(Object key);

    Drawable getDrawable(Object key);

    Float getPixelCount(Object key, Context context);

    Float getFloat(Object key);

}
