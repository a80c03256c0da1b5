/*
 * A URLSpan whose click opens its link through an ACTION_VIEW intent handed to
 * LptUtil.startActivityOrShowError. replaceSpans swaps the existing URLSpans of a text for
 * instances of this class, and does so only on Android 5.1 and earlier and only for Spannable
 * text.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class CompatURLSpan extends URLSpan {
    public CompatURLSpan(String url) {
        super(url);
    }

    public static void replaceSpans(CharSequence text, URLSpan[] urls) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && text instanceof Spannable) {
            Spannable spannableString = (Spannable)text;
            ArrayList<LinkSpec> linkSpecs = new ArrayList<>(urls.length);

            for (URLSpan urlSpan : urls) {
                LinkSpec linkSpec = new LinkSpec();

                // Start and end are read before removeSpan, because a span that has been removed
                // no longer reports a position.
                linkSpec.start = spannableString.getSpanStart(urlSpan);
                linkSpec.end = spannableString.getSpanEnd(urlSpan);
                linkSpec.url = urlSpan.getURL();

                linkSpecs.add(linkSpec);
                spannableString.removeSpan(urlSpan);
            }

            for (LinkSpec linkSpec : linkSpecs) {
                spannableString.setSpan(new CompatURLSpan(linkSpec.url), linkSpec.start, linkSpec.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(getURL());
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Tags the intent with this app's package name so a browser can reuse one window for links
        // coming from this app.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        LptUtil.startActivityOrShowError(intent, widget.getContext(), R.string.generic_error_user_need_browser);

    }

    /**
     * Range and URL of one replaced span, kept between removing the old span and adding its
     * replacement.
     */
    public static class LinkSpec {
        public String url;
        public int start;
        public int end;
    }
}
