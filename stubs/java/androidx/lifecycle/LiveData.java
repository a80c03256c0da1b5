// Stand-in for androidx.lifecycle.LiveData (lifecycle-livedata-core): a value holder that hands
// each new value to its observers while their owner is at least STARTED, and drops them when the
// owner is destroyed.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private Object data = NOT_SET;
    private int version = -1;
    private final Map<Observer<? super T>, Binding> observers = new LinkedHashMap<>();

    private final class Binding implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int lastVersion = -1;
        Binding(LifecycleOwner owner, Observer<? super T> observer) { this.owner = owner; this.observer = observer; }

        boolean active() { return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED); }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                observers.remove(observer);
                owner.getLifecycle().removeObserver(this);
            } else {
                deliver(this);
            }
        }
    }

    public LiveData() { }

    public LiveData(T value) { data = value; version = 0; }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An observer that is already bound is ignored even under another owner, where the library
        // throws.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) return;
        Binding b = new Binding(owner, observer);
        observers.put(observer, b);
        owner.getLifecycle().addObserver(b);
    }

    @SuppressWarnings("unchecked")
    public T getValue() { return data == NOT_SET ? null : (T) data; }

    /**
     * No thread is checked here, unlike the library, which throws when this is called off the main
     * thread.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        for (Binding b : new ArrayList<>(observers.values())) deliver(b);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Binding b) {
        if (!b.active() || b.lastVersion >= version || data == NOT_SET) return;
        b.lastVersion = version;
        b.observer.onChanged((T) data);
    }
}
