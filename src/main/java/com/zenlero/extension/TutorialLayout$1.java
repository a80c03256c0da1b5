/*
 * Runs after the first global layout. It sets the box width and edge margin in pixels, sets the
 * position offset from the masking container and shows step zero, then marks the layout
 * initialized.
 */
package com.zenlero.extension;

import android.view.ViewTreeObserver;

final class TutorialLayout$1 implements ViewTreeObserver.OnGlobalLayoutListener {
	final TutorialLayout layout;

	TutorialLayout$1(TutorialLayout tutorialLayout) {
		layout = tutorialLayout;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		layout.edgeMargin = layout.toPixels(10);
		layout.boxWidth = layout.toPixels(200);
		int i = ((MaskingLayout) layout.container).offset;
		layout.setPositionOffset(i + 5);

		if (layout.tutorials != null) {
			// A non-null tutorials list must be non-empty, since step zero is read with get(0).
			layout.showTooltip(layout.tutorials.get(0).view, layout.tutorials.get(0).offset);
		}

		layout.initialized = true;
		// Removing itself keeps this setup from running again on later layouts.
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
