/*
 * Base for item rows: the constructor inflates the subclass layout into this frame, lets setupUI
 * find the root and label views, then applies android:src as the label's left icon and
 * android:text as its text. Clicks go to the inner root view, and a listener arriving before that
 * view exists is held and attached right after setupUI.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.resources.IdRes;
import com.app.resources.Styleables;
import com.zenlero.extension.LptTextView;

public abstract class AbstractItemView extends FrameLayout {

	public AbstractItemView(final Context context) {
		this(context, null);
	}

	public AbstractItemView(final Context context, final AttributeSet attr) {
		this(context, attr, 0);
	}

	public AbstractItemView(final Context context, final AttributeSet attr, final int defStyle) {
		super(context, attr, defStyle);

		// Apply the layout to this view
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(getLayoutId(), this, true);

		setupUI(view);
		if (pendingListener != null && rootView != null) {
			rootView.setOnClickListener(pendingListener);
		}

		final TypedArray ta = context.obtainStyledAttributes(attr, Styleables.AbstractItemView, 0, 0 //style
		);

		try {
			// Resource id 0 when src is absent, which leaves no left icon.
			final int drawableId = ta.getResourceId(Styleables.AbstractItemView_android_src, 0);
			textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

			final CharSequence text = ta.getText(Styleables.AbstractItemView_android_text);
			textView.setText(text);

		}

		finally {
			ta.recycle();
		}

	}

	protected abstract int getLayoutId();

	/**
	 * Called from the base constructor before subclass field initialisers run, so subclass fields
	 * set in an override must have no initialiser; the layout must contain item_root and an
	 * LptTextView item_text.
	 */
	protected void setupUI(final View view) {

		rootView = view.findViewById(IdRes.item_root);
		textView = (LptTextView) view.findViewById(IdRes.item_text);
	}

	private View rootView;
	private LptTextView textView;
	// Set by the base view constructor before rootView exists; it has no initialiser.
	private OnClickListener pendingListener;

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		if (rootView == null) {
			pendingListener = listener;
			return;
		}
		rootView.setOnClickListener(listener);
	}

}
