// Stand-in for Braze's BannerImageCard view (com.braze.ui.widget.BannerImageCardView): c (shrunk, its click lambda)
// records the click and opens the card's link.
package com.braze.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.braze.models.cards.BannerImageCard;
import com.braze.ui.actions.UriAction;
import com.braze.ui.contentcards.view.BaseContentCardView;

public class BannerImageCardView extends BaseContentCardView<BannerImageCard> {
    public BannerImageCardView(Context context) {
        super(context);
    }

    public static void c(BannerImageCardView view, BannerImageCard card, View clicked) {
        bindViewHolder$lambda_0(view, card, card.getUrl() == null ? null : new UriAction(Uri.parse(card.getUrl())), clicked);
    }
}
