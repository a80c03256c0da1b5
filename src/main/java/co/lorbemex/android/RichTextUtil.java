/*
 * Turns markdown-like text into styled text: escape it as HTML, swap the markup for tags, then
 * call Html.fromHtml.
 */
package co.lorbemex.android;

import android.content.Context;
import android.text.Html;

/** Messages written in the chat's rich text (markdown-like **bold**, _italic_, [links](url)). */
public final class RichTextUtil {

    public static final class Companion {
        private Companion() {
        }

        public boolean isRichText(String text) {
            // (?s) lets . cross newlines, so markup anywhere counts; "2 * 3" is not rich text.
            return text.matches("(?s).*(\\*\\*[^*]+\\*\\*|\\[[^]]+\\]\\([^)]+\\)|_[^_]+_).*");
        }

        /** The text with its rich text turned into styled text. */
        @SuppressWarnings("deprecation")
        public CharSequence format(String text, Context context, String source) {
            // Escaping first keeps the user's < and & as text, so only the tags added next are
            // markup. The italic lookahead stops a closing underscore that sits inside a tag, such
            // as one in a link's URL. Newlines become <br> because HTML folds them into spaces.
            String html = android.text.TextUtils.htmlEncode(text)
                    .replaceAll("\\*\\*([^*]+)\\*\\*", "<b>$1</b>")
                    .replaceAll("\\[([^]]+)\\]\\(([^)]+)\\)", "<a href=\"$2\">$1</a>")
                    .replaceAll("_((?:[^_<>]|<[^<>]*>)+)_(?![^<>]*>)", "<i>$1</i>")
                    .replace("\n", "<br>");
            return Html.fromHtml(html);
        }
    }

    public static final Companion Companion = new Companion();

    private RichTextUtil() {
    }
}
