/*
 * Handles taps on choice rows so that a question has at most one selected choice. It clears every
 * choice of the tapped question in selectedAnswers and restyles whichever of those rows are on
 * screen. It then selects the tapped choice, unless it was already selected, in which case the
 * question is left with no answer. It treats the click id as the row position, as the adapter
 * reports it.
 */
package com.zenlero.activity.ga.registration;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenlero.res.ColorRes;
import com.zenlero.res.IdRes;
import com.zenlero.res.ResStyle;

final class GARegistrationIdentityQuestionActivity$MyOnItemClickListener implements AdapterView.OnItemClickListener {
    final GARegistrationIdentityQuestionActivity activity;

    GARegistrationIdentityQuestionActivity$MyOnItemClickListener(GARegistrationIdentityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores ids past the end of the row list.
        if (id < activity.rows.size()) {
            int questionRow = activity.questionIndexForRow((int) id);
            int buttonRow = ((int) id % (activity.choicesPerQuestion + 2)) - 1;
            boolean alreadySelected = activity.selectedAnswers[questionRow][buttonRow];
            // Deselect all choices belonging to this question
            int firstChoiceRow = (activity.questionIndexForRow((int) id) * (activity.choicesPerQuestion + 2)) + 1;
            // This is the row of the question's first choice, one past its text row. With 3
            // choices, question 1 starts at 1 * 5 + 1 = 6, so rows 6 to 8 are cleared.
            for (int i = firstChoiceRow; i < firstChoiceRow + activity.choicesPerQuestion; ++i) {
                // Only rows on screen have child views, and getChildAt is indexed from the first
                // visible row. Rows off screen get their style from the adapter when they are
                // bound later.
                if (i >= parent.getFirstVisiblePosition() && i <= parent.getLastVisiblePosition()) {
                    View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
                    v.findViewById(IdRes.img_selected).setVisibility(View.INVISIBLE);
                    TextView textView = (TextView) v.findViewById(IdRes.txt_select_item);
                    textView.setTextAppearance(activity, ResStyle.TextSmallMedium_Grey);
                }
                // Subtracting the first choice row gives choice indexes 0 to choicesPerQuestion -
                // 1.
                activity.selectedAnswers[questionRow][i - firstChoiceRow] = false;
            }
            if (!alreadySelected){
                view.findViewById(IdRes.img_selected).setVisibility(View.VISIBLE);
                TextView textView = (TextView) view.findViewById(IdRes.txt_select_item);
                textView.setTextAppearance(activity, ResStyle.TextSmallMedium_DarkGrey_Bold);
                textView.setTextColor(activity.getResources().getColor(ColorRes.zenlero_dark_grey));
            }
            // alreadySelected was read before the loop cleared the flags, so tapping a selected
            // choice leaves none selected.
            activity.selectedAnswers[questionRow][buttonRow] = !alreadySelected;
        }
    }
}
