/*
 * Passes three event types to overloads of i0_2.a on one owner, with the caller choosing kind.
 * Kinds 0 and 1 expect g5_2 and p4_2, and any other value expects b5_2.
 */
package app.dispatch;

import bo.app.b5_2;
import bo.app.g5_2;
import bo.app.i0_2;
import bo.app.p4_2;

import com.braze.events.IEventSubscriber;

public final class SecondaryStreamSubscriber implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    public final i0_2 owner;

    public SecondaryStreamSubscriber(i0_2 subscriber, int kind) {
        this.kind = kind;
        owner = subscriber;
    }

    @Override
    public final void trigger(Object event) {
        switch (kind) {
            case 0:
                i0_2.a(owner, (g5_2) event);
                break;
            case 1:
                i0_2.a(owner, (p4_2) event);
                break;
            default:
                i0_2.a(owner, (b5_2) event);
                break;
        }
    }
}
