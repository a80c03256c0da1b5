// Stand-in for Braze's CaptionedImageCard view (com.braze.ui.widget.CaptionedImageCardView): c (shrunk, its click lambda)
// records the click and opens the card's link.
package com.braze.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.braze.models.cards.CaptionedImageCard;
import com.braze.ui.actions.UriAction;
import com.braze.ui.contentcards.view.BaseContentCardView;

public class CaptionedImageCardView extends BaseContentCardView<CaptionedImageCard> {
    public CaptionedImageCardView(Context context) {
        super(context);
    }

    public static void c(CaptionedImageCardView view, CaptionedImageCard card, View clicked) {
        bindViewHolder$lambda_0(view, card, card.getUrl() == null ? null : new UriAction(Uri.parse(card.getUrl())), clicked);
    }
}
