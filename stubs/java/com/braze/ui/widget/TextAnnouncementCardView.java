// Stand-in for Braze's TextAnnouncementCard view (com.braze.ui.widget.TextAnnouncementCardView): c (shrunk, its click lambda)
// records the click and opens the card's link.
package com.braze.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.braze.models.cards.TextAnnouncementCard;
import com.braze.ui.actions.UriAction;
import com.braze.ui.contentcards.view.BaseContentCardView;

public class TextAnnouncementCardView extends BaseContentCardView<TextAnnouncementCard> {
    public TextAnnouncementCardView(Context context) {
        super(context);
    }

    public static void c(TextAnnouncementCardView view, TextAnnouncementCard card, View clicked) {
        bindViewHolder$lambda_0(view, card, card.getUrl() == null ? null : new UriAction(Uri.parse(card.getUrl())), clicked);
    }
}
