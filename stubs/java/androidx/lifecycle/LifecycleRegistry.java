// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime): holds a state and moves
// its observers through the events in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;
    private final Map<LifecycleObserver, Entry> observers = new LinkedHashMap<>();

    private static final class Entry {
        State state;
        final LifecycleEventObserver target;
        Entry(LifecycleObserver o, State s) { target = Lifecycling.lifecycleEventObserver(o); state = s; }
    }

    /**
     * No thread is checked, unlike the library, which throws when used off the main thread.
     */
    public LifecycleRegistry(LifecycleOwner owner) { this.owner = owner; }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        Entry e = new Entry(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, e);
        sync(e);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) { observers.remove(observer); }

    @Override
    public State getCurrentState() { return state; }

    public void setCurrentState(State next) {
        if (state == next) return;
        state = next;
        // Observers move in the order they were added, both up and down; the library moves them
        // down newest first.
        for (Entry e : new ArrayList<>(observers.values())) {
            if (observers.containsValue(e)) sync(e);
        }
    }

    public void handleLifecycleEvent(Event event) { setCurrentState(event.getTargetState()); }

    private void sync(Entry e) {
        while (e.state.compareTo(state) < 0) {
            Event up = Event.upFrom(e.state);
            e.state = up.getTargetState();
            e.target.onStateChanged(owner, up);
        }
        while (e.state.compareTo(state) > 0) {
            Event down = Event.downFrom(e.state);
            if (down == null) { e.state = state; break; }
            e.state = down.getTargetState();
            e.target.onStateChanged(owner, down);
        }
    }
}
