/*
 * Handles the back button. It steps currentIndex down, hides the back view at the first step,
 * shows that step's tooltip, and restores the next label and arrow that the last step changed.
 */
package com.zenlero.extension;

import android.view.View;

import com.app.resources.ColorRes;
import com.app.resources.StringRes;

final class TutorialLayout$3 implements View.OnClickListener {
	final TutorialLayout layout;
	final View view;

	TutorialLayout$3(TutorialLayout tutorialLayout, View backView) {
		layout = tutorialLayout;
		view = backView;
	}

	@Override
	public final void onClick(View v) {
		layout.currentIndex = (-1 + layout.currentIndex);
		if (layout.currentIndex == 0) {
			view.setVisibility(View.INVISIBLE);
		}
		// Requires currentIndex to be at least 1 before the click, since the decremented index is
		// used with get and no bounds check is made.
		TutorialLayout$Tutorial t = layout.tutorials.get(layout.currentIndex);
		layout.showTooltip(t.view, t.offset);
		layout.nextText.setText(StringRes.next);
		layout.nextText.setTextColor(layout.getResources().getColor(ColorRes.zenlero_dark_grey));
		layout.rightArrow.setVisibility(View.VISIBLE);
	}
}
