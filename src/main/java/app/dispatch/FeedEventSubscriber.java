/*
 * Lets one IEventSubscriber class carry two captured values, a target and a second object, into
 * four event handlers. Each constructor fixes a kind from 0 to 3 from its argument types. trigger
 * passes the target, the second value and the event, each cast back, to that kind's handler.
 */
package app.dispatch;

import android.widget.ListView;

import bo.app.g2_2;
import bo.app.p0_2;
import bo.app.z0_2;

import com.braze.events.FeedUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.ui.BrazeFeedFragment;
import com.braze.ui.BrazeXamarinFormsFeedFragment;

import java.util.concurrent.Semaphore;

public final class FeedEventSubscriber implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    public final Object target;
    /**
     * The extra value captured with the target. It is passed as the handler's middle argument,
     * before the event.
     */
    public final Object second;

    public FeedEventSubscriber(bo.app.f_2 subscriber, g2_2 other) {
        kind = 0;
        target = subscriber;
        second = other;
    }

    public FeedEventSubscriber(z0_2 subscriber, Semaphore other) {
        kind = 1;
        target = subscriber;
        second = other;
    }

    public FeedEventSubscriber(BrazeFeedFragment subscriber, ListView other) {
        kind = 2;
        target = subscriber;
        second = other;
    }

    public FeedEventSubscriber(BrazeXamarinFormsFeedFragment subscriber, ListView other) {
        kind = 3;
        target = subscriber;
        second = other;
    }

    @Override
    public final void trigger(Object event) {
        switch (kind) {
            case 0:
                bo.app.f_2.a((bo.app.f_2) target, (g2_2) second, (p0_2) event);
                break;
            case 1:
                // For kind 1 the delivered event must be a Throwable, not an event object.
                z0_2.a((z0_2) target, (Semaphore) second, (Throwable) event);
                break;
            // Kinds 2 and 3 both carry a ListView and expect a FeedUpdatedEvent. They differ only
            // in which fragment class's d method runs.
            case 2:
                BrazeFeedFragment.d((BrazeFeedFragment) target, (ListView) second, (FeedUpdatedEvent) event);
                break;
            default:
                BrazeXamarinFormsFeedFragment.d((BrazeXamarinFormsFeedFragment) target, (ListView) second, (FeedUpdatedEvent) event);
                break;
        }
    }
}
