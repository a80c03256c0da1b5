// Stand-in for Braze's content card view (com.braze.ui.contentcards.view.BaseContentCardView): a plain
// frame; a click records it on the card and runs the card's link action.
package com.braze.ui.contentcards.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.braze.models.cards.Card;
import com.braze.ui.actions.UriAction;

public class BaseContentCardView<T extends Card> extends FrameLayout {
    public BaseContentCardView(Context context) {
        super(context);
    }

    public static void bindViewHolder$lambda_0(BaseContentCardView view, Card card, UriAction action, View clicked) {
        card.logClick();
        if (action != null) {
            action.execute(clicked.getContext());
        }
    }
}
