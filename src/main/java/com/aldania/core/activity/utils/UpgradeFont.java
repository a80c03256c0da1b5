/*
 * Swaps the fonts of text views for Roboto faces loaded from the app's assets, keeping each face
 * in a shared cache keyed by FontType. applyFontRecursively walks a view tree depth first:
 * LptTextView, LptButton and EditText views get the light face through setLightFont, while any
 * other TextView gets the Roboto face matching its current style. For text held as an immutable
 * SpannedString, both paths copy it into a SpannableString and hand each StyleSpan to
 * SpanHelper.replaceSpan with a CustomTypefaceSpan, so styled runs get a matching face. The plain
 * TextView path first merges a bold run nested in an italic run, or the reverse, into bold italic.
 * The remaining public methods are aliases onto these.
 */
package com.aldania.core.activity.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.CustomTypefaceSpan;
import com.aldania.core.extension.span.SpanHelper;
import com.aldania.core.extension.span.StyleSpanInfo;

import java.util.EnumMap;
import java.util.Map;
import java.util.Stack;

public final class UpgradeFont {

    /**
     * Filled lazily by getTypeface; each face is read from assets once and then reused for any
     * later Context.
     */
    public static final Map<FontType, Typeface> typefaceCache =
            new EnumMap<>(FontType.class);

    public static Typeface getTypeface(Context context, FontType fontType) {
        String fontName = fontType.path;
        Map<FontType, Typeface> cache = typefaceCache;
        // A failing createFromAsset throws before put, so nothing is cached for that type and the
        // next call tries again.
        if (!cache.containsKey(fontType)) {
            cache.put(fontType, Typeface.createFromAsset(context.getAssets(), fontName));
        }
        return cache.get(fontType);
    }
    public static void setBoldFont(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, FontType.BOLD));
    }
    public static void setNormalFont(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, FontType.NORMAL));
    }
    public static void setLightFont(Context context, TextView textView) {
        FontType fType = null;
        Typeface textViewTypeface = textView.getTypeface();
        // Only a typeface whose style is exactly ITALIC picks the light italic face; null, NORMAL,
        // BOLD and BOLD_ITALIC all fall to LIGHT.
        if(textViewTypeface == null || textViewTypeface.getStyle() != Typeface.ITALIC)
        {
            fType = FontType.LIGHT;
        }
        else
        {
            // if the textView has italic text
            fType = FontType.LIGHT_ITALIC;
        }
        textView.setTypeface(getTypeface(context, fType));
        CharSequence originalText = textView.getText();
        // Text that is not a SpannedString, such as a plain String, keeps its spans untouched;
        // only the view-wide face changes.
        if(originalText instanceof SpannedString)
        {
            SpannedString affectedSpannedString = (SpannedString) originalText;

            int boldArrayLength =
                    affectedSpannedString.getSpans(0, originalText.length(), StyleSpan.class).length;

            SpannableString spannableString = new SpannableString(originalText);
            if((boldArrayLength > 0))
            {
                StyleSpan[] boldSpans = spannableString.getSpans(0, originalText.length(), StyleSpan.class);

                // Every StyleSpan, bold included, becomes a light or light-italic typeface span,
                // so a bold run is shown light; only an exact ITALIC style keeps italics.
                for(StyleSpan span : boldSpans)
                {
                    int fontStyle = span.getStyle();
                    Typeface typeface = getTypeface(context,
                            fontStyle == Typeface.ITALIC ? FontType.LIGHT_ITALIC : FontType.LIGHT);
                    SpanHelper.replaceSpan(spannableString, span, new CustomTypefaceSpan("CUSTOM_FAMILY", typeface));
                }
                textView.setText(spannableString);
            }
        }
    }
    public static void applyFontRecursively(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited in index order and nested groups are walked depth first; the
            // ViewGroup itself gets no font.
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                applyFontRecursively(context, viewGroup.getChildAt(i));
        } else if(view instanceof LptTextView) {
            // The branch order matters: these checks run before the plain TextView branch, and
            // EditText, itself a TextView, would otherwise take the style-preserving path.
            setLightFont(context, (TextView) view);
        } else if(view instanceof LptButton)
        {
            setLightFont(context, (LptButton) view);
        } else if(view instanceof EditText)
        {
            setLightFont(context, (EditText) view);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;

            //-- to deal with existing normal / bold text style mixture
            FontType fontType;
            Typeface textViewTypeface = textView.getTypeface();
            // A view with no typeface is treated as normal weight; otherwise its style maps
            // through fontTypeForStyle, so BOLD gives Roboto-Bold.
            if (textViewTypeface == null) {
                fontType = FontType.NORMAL;
            } else {
                int fontStyle = textViewTypeface.getStyle();
                fontType = fontTypeForStyle(fontStyle);
            }

            textView.setTypeface(getTypeface(context, fontType));

            CharSequence originalText = textView.getText();
            if (originalText instanceof SpannedString) {
                SpannedString affectedSpannedString = (SpannedString) originalText;
                StyleSpan[] spans = affectedSpannedString.getSpans(0, originalText.length(), StyleSpan.class);
                SpannableString spannableString = new SpannableString(originalText);
                int spanLength = spans.length;
                if (spanLength > 0) {
                    // The stack holds the chain of bold or italic spans that enclose the current
                    // one, so a nested run of the other style can be merged.
                    Stack<StyleSpanInfo> stack = new Stack<>();
                    for (StyleSpan span : spans) {
                        int fontStyle = span.getStyle();
                        if (fontStyle == Typeface.BOLD || fontStyle == Typeface.ITALIC) {
                            // need to check if we have an overlapping style as an attempt to make it bold and italic
                            int spanStart = spannableString.getSpanStart(span);
                            int spanEnd = spannableString.getSpanEnd(span);
                            int spanFlags = spannableString.getSpanFlags(span);
                            int style = span.getStyle();
                            StyleSpanInfo prevSpan = new StyleSpanInfo(spanStart, spanEnd, spanFlags, style);
                            if (stack.size() == 0) {
                                stack.push(prevSpan);
                            } else {
                                // drop entries that do not enclose this span, so it is compared to its enclosing span
                                while ((stack.size() > 1) && ((stack.peek().start > spanStart) || (stack.peek().end < spanEnd))) {
                                    stack.pop();
                                }
                                // Example: a BOLD span 0-10 then an ITALIC span 2-5; the first is
                                // pushed, the second lies inside it with the other style, so it
                                // becomes BOLD_ITALIC and is pushed. A later BOLD span 12-15 pops
                                // 2-5, finds that 0-10 does not enclose it, and restarts the
                                // stack.
                                StyleSpanInfo currentSpan = stack.peek();
                                // check if our current span is completely between the items in our stack's top span offsets
                                if ((currentSpan.start > spanStart) || (currentSpan.end < spanEnd)) {
                                    // A span outside every kept entry starts a new chain.
                                    stack.clear();
                                    stack.push(prevSpan);
                                } else {
                                    int stackSize = stack.size();
                                    // Nested spans of the same style are neither merged nor
                                    // pushed, so the enclosing entry stays on top.
                                    if (((style == Typeface.BOLD) && (currentSpan.style == Typeface.ITALIC)) ||
                                            ((style == Typeface.ITALIC) && (currentSpan.style == Typeface.BOLD))) {
                                        // overlapping bold and italic become bold italic
                                        SpanHelper.replaceSpan(spannableString, span, new StyleSpan(Typeface.BOLD_ITALIC));
                                        stack.push(prevSpan);
                                    }
                                }
                            }
                        }
                    }

                    //-- to deal with existing bold and italic mixture
                    spans = spannableString.getSpans(0, originalText.length(), StyleSpan.class);

                    // Spans are read again so the merged BOLD_ITALIC spans are included; each is
                    // then given the Roboto face for its style, with unknown styles falling back
                    // to regular.
                    for (StyleSpan span : spans) {
                        int fontStyle = span.getStyle();
                        Typeface typeface = getTypeface(context, fontTypeForStyle(fontStyle));
                        SpanHelper.replaceSpan(spannableString, span, new CustomTypefaceSpan("CUSTOM_FAMILY", typeface));
                    }
                    // replace
                    textView.setText(spannableString);
                }
            }
        }
    }

    // The callers name the walk and the faces in several forms; each goes to the method above.
    public static void applyFont(Context context, View view) {
        applyFontRecursively(context, view);
    }
    public static void apply(Context context, View view) {
        applyFontRecursively(context, view);
    }
    public static void applyFonts(Context context, View view) {
        applyFontRecursively(context, view);
    }
    public static void upgradeViewFonts(Context context, View view) {
        applyFontRecursively(context, view);
    }
    public static void upgradeTextFont(Context context, TextView textView) {
        applyFontRecursively(context, textView);
    }
    /**
     * Heading, title and body helpers set one face on the whole view without the light, italic or
     * span handling above.
     */
    public static void applyHeadingFont(Context context, TextView textView) {
        setBoldFont(context, textView);
    }
    public static void applyTitleFont(Context context, TextView textView) {
        setBoldFont(context, textView);
    }
    public static void applyBodyFont(Context context, TextView textView) {
        setNormalFont(context, textView);
    }

    /**
     * Each path is relative to the assets folder and is what getTypeface loads.
     */
    public enum FontType {
        BOLD("fonts/Roboto-Bold.ttf"),
        BOLD_ITALIC("fonts/Roboto-BoldItalic.ttf"),
        NORMAL("fonts/Roboto-Regular.ttf"),
        ITALIC("fonts/Roboto-Italic.ttf"),
        LIGHT("fonts/Roboto-Light.ttf"),
        LIGHT_ITALIC("fonts/Roboto-LightItalic.ttf"),
        BLACK("fonts/Roboto-Black.ttf");

        public final String path;

        FontType(String path) {
            this.path = path;
        }
    }

    @NonNull
    public static FontType fontTypeForStyle(int fontStyle) {
        // Typeface.NORMAL and any other value fall to the default NORMAL, so the result is never
        // null.
        switch (fontStyle) {
            case Typeface.BOLD:
                return FontType.BOLD;
            case Typeface.ITALIC:
                return FontType.ITALIC;
            case Typeface.BOLD_ITALIC:
                return FontType.BOLD_ITALIC;
            default:
                return FontType.NORMAL;
        }
    }
}
