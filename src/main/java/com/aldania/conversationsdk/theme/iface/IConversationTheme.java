/*
 * Builds a color provider and a font provider from a context, each typed by a generic parameter
 * and never null.
 */
package com.aldania.conversationsdk.theme.iface;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IConversationTheme<COLORS extends IConversationColors, FONTS extends IConversationFonts> {
    @NonNull
    FONTS getConversationFonts(Context c);
    @NonNull
    COLORS getConversationColors(Context c);
}
