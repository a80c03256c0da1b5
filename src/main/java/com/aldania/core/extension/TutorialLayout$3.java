package com.aldania.core.extension;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;

/**
 * Back button: returns one step and restores the Next label and arrow.
 */
public class TutorialLayout$3 implements View.OnClickListener {
    public final TutorialLayout tutorialLayout;
    public final View backPage;

    public TutorialLayout$3(TutorialLayout layout, View view) {
        this.tutorialLayout = layout;
        this.backPage = view;
    }

    @Override
    public void onClick(View view) {
        // Nothing stops the index going below zero; back must be hidden at index 0 so it cannot be
        // pressed.
        --this.tutorialLayout.currentIndex;
        if (this.tutorialLayout.currentIndex == 0) {
            this.backPage.setVisibility(View.INVISIBLE);
        }

        TutorialLayout.Tutorial step = (TutorialLayout.Tutorial) this.tutorialLayout.tutorials.get(this.tutorialLayout.currentIndex);
        this.tutorialLayout.showTutorialStep(step.view, step.textResId, step.anchorMode);
        // Any step reached by going back is not the last, so Next is always restored.
        this.tutorialLayout.nextText.setText(R.string.next);
        this.tutorialLayout.nextText.setTextColor(ContextCompat.getColor(this.tutorialLayout.getContext(), R.color.zenlero_dark_grey));
        this.tutorialLayout.nextArrow.setVisibility(View.VISIBLE);
    }
}
