/*
 * Supplies the text styles of the conversation screens: each getter must return a non-null pair of
 * a typeface and a float, one pair for each named text role such as titles, subtitles and body
 * text.
 */
package com.aldania.conversationsdk.theme.iface;

import android.graphics.Typeface;
import android.util.Pair;

import androidx.annotation.NonNull;

public interface IConversationFonts {

    @NonNull
    Pair<Typeface, Float> getMediumTitleEmphasis();

    @NonNull
    Pair<Typeface, Float> getSubTitle();

    @NonNull
    Pair<Typeface, Float> getSubTitleEmphasis();

    @NonNull
    Pair<Typeface, Float> getMediumText();

    @NonNull
    Pair<Typeface, Float> getMediumTextEmphasis();

    @NonNull
    Pair<Typeface, Float> getXSmallText();

    @NonNull
    Pair<Typeface, Float> getRegularText();

    @NonNull
    Pair<Typeface, Float> getRegularTextEmphasis();

}
