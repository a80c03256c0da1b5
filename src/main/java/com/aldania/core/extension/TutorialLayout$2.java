package com.aldania.core.extension;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.deposit.vault.MoneyVaultTransferActivity.VaultTutorialFinishedListener;
import com.aldania.core.service.CoreServices;

/**
 * Next button: advances a step, or on the last step hides the popup and reports completion.
 */
public class TutorialLayout$2 implements View.OnClickListener {
    public final TutorialLayout tutorialLayout;
    public final View backPage;

    public TutorialLayout$2(TutorialLayout layout, View view) {
        this.tutorialLayout = layout;
        this.backPage = view;
    }

    @Override
    public void onClick(View view) {
        ++this.tutorialLayout.currentIndex;
        // Stepping past the last tutorial ends it.
        if (this.tutorialLayout.currentIndex >= this.tutorialLayout.tutorials.size()) {
            this.tutorialLayout.popupView.setVisibility(8);
            if (this.tutorialLayout.finishedListener != null) {
                // The listener is cast to this concrete type; any other listener type throws
                // ClassCastException.
                VaultTutorialFinishedListener fr = (VaultTutorialFinishedListener) this.tutorialLayout.finishedListener;
                fr.activity.userState = CoreServices.getUserState();

                // Records that the money vault tutorial was seen, so the flag is written only
                // once.
                if (!fr.activity.userState.getMoneyVaultTutorialSeen()) {
                    fr.activity.userState.setMoneyVaultTutorialSeen(true);
                }
            }
        } else {
            // After moving forward there is always a previous step, so back is shown.
            this.backPage.setVisibility(0);
            // On the final step the button reads Done and the arrow is hidden.
            if (this.tutorialLayout.currentIndex + 1 == this.tutorialLayout.tutorials.size()) {
                this.tutorialLayout.nextText.setText(R.string.done);
                this.tutorialLayout.nextText.setTextColor(ContextCompat.getColor(this.tutorialLayout.getContext(), R.color.primary_color));
                this.tutorialLayout.nextArrow.setVisibility(View.GONE);
            }

            if (this.tutorialLayout.currentIndex < this.tutorialLayout.tutorials.size()) {
                TutorialLayout.Tutorial step = (TutorialLayout.Tutorial) this.tutorialLayout.tutorials.get(this.tutorialLayout.currentIndex);
                this.tutorialLayout.showTutorialStep(step.view, step.textResId, step.anchorMode);
            }

        }
    }
}
