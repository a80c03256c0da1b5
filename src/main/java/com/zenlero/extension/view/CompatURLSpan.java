/*
 * URL span that opens its link with an ACTION_VIEW intent only when an activity can handle it,
 * otherwise logging the intent and showing a generic error toast. applyUrlSpans swaps a text's URL
 * spans for these over the same ranges, on API 18 to 22 only.
 */
package com.zenlero.extension.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.app.resources.StringRes;
import com.zenlero.log.Logging;

import java.util.ArrayList;
import java.util.List;

public class CompatURLSpan extends URLSpan {

	private CompatURLSpan(final String url) {
		super(url);
	}

	@Override
	public void onClick(final View widget) {
		final String url = getURL();
		final Uri uri = Uri.parse(url);
		final Context context = widget.getContext();
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		// Avoids the exception startActivity throws when no app can handle the URI.
		if (intent.resolveActivity(widget.getContext().getPackageManager()) != null) {
			context.startActivity(intent);
		}
		else {
			final String toLog = "Activity was not found for intent, " + intent.toString();
			Logging.logError(toLog);
			Toast.makeText(widget.getContext(), StringRes.generic_error_msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holds a span's range and URL because getSpanStart and getSpanEnd return -1 once the span is
	 * removed.
	 */
	public static final class LinkSpec {
		int start, end;
		String url;

		protected LinkSpec() {

		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void applyUrlSpans(final CharSequence text, final URLSpan[] spans) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return;
		}

		// Non-spannable text is left as is; for spannable text, spans must not be null.
		if (text instanceof Spannable) {
			final Spannable spanned = (Spannable) text;

			List<LinkSpec> linkSpecs;
			{
				final int count = spans.length;
				linkSpecs = new ArrayList<CompatURLSpan.LinkSpec>(count);
			}
			for (final URLSpan span : spans) {
				LinkSpec linkSpec = new LinkSpec();

				linkSpec.start = spanned.getSpanStart(span);
				linkSpec.end = spanned.getSpanEnd(span);
				linkSpec.url = span.getURL();

				linkSpecs.add(linkSpec);

				spanned.removeSpan(span);

			}

			for (final LinkSpec linkSpec : linkSpecs) {
				// Example: a URL span over 6 to 17 becomes a CompatURLSpan over 6 to 17, so
				// characters typed at either edge stay outside the link.
				spanned.setSpan(new CompatURLSpan(linkSpec.url), linkSpec.start, linkSpec.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
	}
}
