/*
 * Forwards nine event types to the matching overload of z0_2.a on a single owner. The kind comes
 * from the caller, not from a constructor's parameter type.
 */
package app.dispatch;

import bo.app.b6_2;
import bo.app.c3_2;
import bo.app.g1_2;
import bo.app.h1_2;
import bo.app.k6_2;
import bo.app.m5_2;
import bo.app.q0_2;
import bo.app.x_2;
import bo.app.y_2;
import bo.app.z0_2;

import com.braze.events.IEventSubscriber;

public final class OutboundEventSubscriber implements IEventSubscriber {
    // Chosen by the constructor; picks the handler trigger() forwards to.
    public final int kind;
    public final z0_2 owner;

    /**
     * Accepts any kind, so a wrong one only shows up later as a ClassCastException in trigger.
     */
    public OutboundEventSubscriber(z0_2 subscriber, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                owner = subscriber;
                break;
        }
    }

    @Override
    public final void trigger(Object event) {
        // Kinds 0 to 7 each cast the event to one type. Kind 8, and every value outside 0 to 7,
        // reaches the default, which expects an m5_2.
        switch (kind) {
            case 0:
                z0_2.a(owner, (q0_2) event);
                break;
            case 1:
                z0_2.a(owner, (k6_2) event);
                break;
            case 2:
                z0_2.a(owner, (y_2) event);
                break;
            case 3:
                z0_2.a(owner, (x_2) event);
                break;
            case 4:
                z0_2.a(owner, (g1_2) event);
                break;
            case 5:
                z0_2.a(owner, (b6_2) event);
                break;
            case 6:
                z0_2.a(owner, (h1_2) event);
                break;
            case 7:
                z0_2.a(owner, (c3_2) event);
                break;
            default:
                z0_2.a(owner, (m5_2) event);
                break;
        }
    }
}
