/*
 * Renders the identity quiz's flattened row list: question text, choice and spacer rows, each
 * taken from the owning activity's rows. The type of a row decides both its layout and whether it
 * can be tapped; only choice rows are enabled. Choice rows look up their checked state in the
 * activity's selectedAnswers, which the click listener writes. Row positions map back to a
 * question and choice through the fixed block of choicesPerQuestion + 2 rows per question. Nothing
 * is cached, so each call reads the activity's current state.
 */
package com.zenlero.activity.ga.registration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlero.res.ColorRes;
import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.ResStyle;

final class GARegistrationIdentityQuestionActivity$AnswerAdapter extends BaseAdapter {
    final GARegistrationIdentityQuestionActivity activity;

    GARegistrationIdentityQuestionActivity$AnswerAdapter(GARegistrationIdentityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemViewType(int position) {
        return (activity.rows.get(position)).type;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the type codes 0, 1 and 2 that getItemViewType returns, because ListView only
        // recycles views within a type and expects every type to be below this count.
        return 3;
    }

    @Override
    public final int getCount() {
        return activity.rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, and the click listener relies on this when it treats id
        // as a row index.
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only choice rows are enabled, so taps on question text and spacer rows never reach the
        // click listener.
        return (activity.rows.get(position)).type == 1;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Has to be false because text and spacer rows are disabled.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int type = getItemViewType(position);
        // A recycled convertView always comes from a row of the same type, so it is reused without
        // inflating. Types 0 and 1 share a cell layout, and type 2 uses the empty cell.
        if (v == null) {
            switch (type) {
                case 0:
                    v = activity.inflater.inflate(LayoutIds.item_identity_question_cell, null);
                    break;
                case 1:
                    v = activity.inflater.inflate(LayoutIds.item_identity_question_cell, null);
                    break;
                case 2:
                    v = activity.inflater.inflate(LayoutIds.item_identity_empty_cell, null);
                    break;
                default:
                    break;
            }
        }

        GARegistrationIdentityQuestionActivity$RowDetail row = activity.rows.get(position);

        switch (type) {
            case 0:
                TextView titleTextView = (TextView) v.findViewById(IdRes.txt_select_item);
                titleTextView.setText(row.text);
                break;
            case 1:
                titleTextView = (TextView) v.findViewById(IdRes.txt_select_item);
                titleTextView.setText(row.text);
                int questionRow = activity.questionIndexForRow(position);
                // The position within its question's block, minus one for the text row, gives the
                // choice index. With 3 choices a block has 5 rows, so position 7 gives 7 % 5 - 1 =
                // 1, the second choice of question 1.
                int buttonRow = (position % (activity.choicesPerQuestion + 2)) - 1;
                // Both branches set the checkmark and text style, because a recycled cell may
                // still show the other state.
                if (activity.selectedAnswers[questionRow][buttonRow]) {
                    v.findViewById(IdRes.img_selected).setVisibility(View.VISIBLE);
                    TextView textView = (TextView) v.findViewById(IdRes.txt_select_item);
                    textView.setTextAppearance(activity, ResStyle.TextSmallMedium_DarkGrey_Bold);
                    // The color is set after the appearance so it overrides the color the style
                    // supplies.
                    textView.setTextColor(activity.getResources().getColor(ColorRes.zenlero_dark_grey));
                } else {
                    v.findViewById(IdRes.img_selected).setVisibility(View.INVISIBLE);
                    TextView textView = (TextView) v.findViewById(IdRes.txt_select_item);
                    textView.setTextAppearance(activity, ResStyle.TextSmallMedium_Grey);
                }
                break;
            case 2:
                break;
        }

        return v;
    }
}
