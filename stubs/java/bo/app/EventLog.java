// Stand-in base for the Braze SDK's internal event handlers (shrunk bo.app classes): each handler
// keeps the events it was given, in order.
package bo.app;

import java.util.ArrayList;
import java.util.List;

public class EventLog {
    public final List<Object> events = new ArrayList<>();

    synchronized void record(Object event) {
        events.add(event);
    }
}
