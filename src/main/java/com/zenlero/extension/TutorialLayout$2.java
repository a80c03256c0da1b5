/*
 * Handles the next button. It advances currentIndex; once past the last step it hides the tutorial
 * and notifies the finished listener, and otherwise it reveals the back view and shows that step's
 * tooltip.
 */
package com.zenlero.extension;

import android.view.View;

import com.app.resources.ColorRes;
import com.app.resources.StringRes;

final class TutorialLayout$2 implements View.OnClickListener {
	final TutorialLayout layout;
	final View view;

	TutorialLayout$2(TutorialLayout tutorialLayout, View backView) {
		layout = tutorialLayout;
		view = backView;
	}

	@Override
	public final void onClick(View v) {
		layout.currentIndex = (1 + layout.currentIndex);
		if (layout.currentIndex >= layout.tutorials.size()) {
			layout.container.setVisibility(View.GONE);
			
			if (layout.finishedListener != null) {
				layout.finishedListener.onFinished();
			}

		} else {
			view.setVisibility(View.VISIBLE);
			// On the final step the button reads done and loses its arrow. With three steps,
			// moving to index 2 relabels it, and one more click makes the index 3, which ends the
			// tutorial.
			if (layout.currentIndex + 1 == layout.tutorials.size()) {
				layout.nextText.setText(StringRes.done);
				layout.nextText.setTextColor(layout.getResources().getColor(ColorRes.primary_color));
				layout.rightArrow.setVisibility(View.GONE);
			}
			
			if(layout.currentIndex < layout.tutorials.size()){
				TutorialLayout$Tutorial t = layout.tutorials.get(layout.currentIndex);
				layout.showTooltip(t.view, t.offset);
			}

		}
	}
}
