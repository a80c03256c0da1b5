/*
 * Forwards each event to one of two i0_2.a overloads on a single owner. Kind 0 expects an i5_2,
 * and any other kind value casts the event to q4_2.
 */
package app.dispatch;

import bo.app.i0_2;
import bo.app.i5_2;
import bo.app.q4_2;

import com.braze.events.IEventSubscriber;

public final class StreamEventSubscriber implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    public final i0_2 owner;

    public StreamEventSubscriber(i0_2 subscriber, int kind) {
        this.kind = kind;
        owner = subscriber;
    }

    @Override
    public final void trigger(Object event) {
        switch (kind) {
            case 0:
                i0_2.a(owner, (i5_2) event);
                break;
            default:
                i0_2.a(owner, (q4_2) event);
                break;
        }
    }
}
