/*
 * Text view that becomes clickable and opens a link when its layout sets the startURL styled
 * attribute. Only the two-argument constructor reads it, and it skips this in layout-editor
 * previews.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.app.res.Styleables;
import com.zenlero.util.LptUtil;

public class StartBrowserTextView extends LptTextView {

	public StartBrowserTextView(final Context context) {
		super(context);
	}

	public StartBrowserTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			readUrlAttributes(context, attrs);
		}
	}

	public void readUrlAttributes(final Context context, final AttributeSet attrs) {

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.StartBrowserTextView);
		final String url = typedArray.getString(Styleables.StartBrowserTextView_startURL);
		typedArray.recycle();

		// Without the attribute the view keeps its default click behaviour and only a log line is
		// written.
		if (url != null) {

			setClickable(true);
			setOnClickListener(new StartBrowserTextView$1(this, url));
		} else {
			LptUtil.logMessage("No Url for StartBrowserTextView");
		}
	}
}
