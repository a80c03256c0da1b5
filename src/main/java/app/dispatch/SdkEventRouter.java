/*
 * Lets five different targets subscribe through one IEventSubscriber class. Each constructor ties
 * its parameter type to a kind from 0 to 4. trigger casts the stored target and the delivered
 * event back to the pair that kind expects and calls that target's static handler. Three branches
 * go to bo.app helpers, and two go to UI classes: a content cards fragment reacting to a data
 * wipe, and the in-app message manager reacting to an in-app message event.
 */
package app.dispatch;

import bo.app.d5_2;
import bo.app.d6_2;
import bo.app.g3_2;
import bo.app.m_2;
import bo.app.r0_2;
import bo.app.x5_2;

import com.braze.events.IEventSubscriber;
import com.braze.events.InAppMessageEvent;
import com.braze.events.SdkDataWipeEvent;
import com.braze.ui.contentcards.ContentCardsFragment;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

public final class SdkEventRouter implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    /**
     * Held as Object so that one field serves all five constructors. It is cast back on each
     * trigger.
     */
    public final Object target;

    public SdkEventRouter(d6_2 subscriber) {
        kind = 0;
        target = subscriber;
    }

    public SdkEventRouter(m_2 subscriber) {
        kind = 1;
        target = subscriber;
    }

    public SdkEventRouter(r0_2 subscriber) {
        kind = 2;
        target = subscriber;
    }

    public SdkEventRouter(ContentCardsFragment subscriber) {
        kind = 3;
        target = subscriber;
    }

    public SdkEventRouter(BrazeInAppMessageManager subscriber) {
        kind = 4;
        target = subscriber;
    }

    @Override
    public final void trigger(Object event) {
        switch (kind) {
            case 0:
                d6_2.a((d6_2) this.target, (x5_2) event);
                break;
            case 1:
                m_2.a((m_2) this.target, (d5_2) event);
                break;
            case 2:
                r0_2.a((r0_2) this.target, (g3_2) event);
                break;
            case 3:
                ContentCardsFragment.onResume$lambda_2((ContentCardsFragment) this.target, (SdkDataWipeEvent) event);
                break;
            default:
                BrazeInAppMessageManager.createInAppMessageEventSubscriber$lambda_8((BrazeInAppMessageManager) this.target, (InAppMessageEvent) event);
                break;
        }
    }
}
