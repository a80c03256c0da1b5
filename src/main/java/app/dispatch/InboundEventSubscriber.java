/*
 * Routes eight event types to the matching overload of z0_2.a on one owner. The caller chooses
 * kind directly, so kind must agree with the runtime type of the events this subscriber is
 * registered for.
 */
package app.dispatch;

import bo.app.d5_2;
import bo.app.f5_2;
import bo.app.i6_2;
import bo.app.l3_2;
import bo.app.q1_2;
import bo.app.s0_2;
import bo.app.z0_2;
import bo.app.z4_2;
import bo.app.z5_2;

import com.braze.events.IEventSubscriber;

public final class InboundEventSubscriber implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    public final z0_2 owner;

    /**
     * Stores the owner for every kind, valid or not.
     */
    public InboundEventSubscriber(z0_2 subscriber, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                owner = subscriber;
                break;
        }
    }

    @Override
    public final void trigger(Object event) {
        // Each cast picks the z0_2.a overload at compile time. Kinds 0 to 6 map to fixed event
        // types, and any other int, such as 7 or -1, falls to the default and expects an i6_2.
        switch (kind) {
            case 0:
                z0_2.a(owner, (f5_2) event);
                break;
            case 1:
                z0_2.a(owner, (z4_2) event);
                break;
            case 2:
                z0_2.a(owner, (l3_2) event);
                break;
            case 3:
                z0_2.a(owner, (d5_2) event);
                break;
            case 4:
                z0_2.a(owner, (z5_2) event);
                break;
            case 5:
                z0_2.a(owner, (s0_2) event);
                break;
            case 6:
                z0_2.a(owner, (q1_2) event);
                break;
            default:
                z0_2.a(owner, (i6_2) event);
                break;
        }
    }
}
