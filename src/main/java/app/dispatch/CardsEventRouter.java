/*
 * Routes events for three kinds of subscriber through one IEventSubscriber class. The constructor
 * records the target and a kind from 0 to 2 based on its type. trigger casts the target and the
 * delivered event back and hands both to the matching static handler.
 */
package app.dispatch;

import bo.app.d6_2;
import bo.app.y5_2;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.events.SdkDataWipeEvent;
import com.braze.ui.contentcards.ContentCardsFragment;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

public final class CardsEventRouter implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    public final Object target;

    public CardsEventRouter(d6_2 subscriber) {
        kind = 0;
        target = subscriber;
    }

    public CardsEventRouter(ContentCardsFragment subscriber) {
        kind = 1;
        target = subscriber;
    }

    public CardsEventRouter(BrazeInAppMessageManager subscriber) {
        kind = 2;
        target = subscriber;
    }

    @Override
    public final void trigger(Object event) {
        // The event's runtime type must fit the kind: kind 0 expects y5_2, kind 1 expects
        // ContentCardsUpdatedEvent, and the default branch, kind 2, expects SdkDataWipeEvent.
        // Anything else throws ClassCastException.
        switch (kind) {
            case 0:
                d6_2.a((d6_2) target, (y5_2) event);
                break;
            case 1:
                ContentCardsFragment.onResume$lambda_0((ContentCardsFragment) target, (ContentCardsUpdatedEvent) event);
                break;
            default:
                BrazeInAppMessageManager.ensureSubscribedToInAppMessageEvents$lambda_1((BrazeInAppMessageManager) target, (SdkDataWipeEvent) event);
                break;
        }
    }
}
