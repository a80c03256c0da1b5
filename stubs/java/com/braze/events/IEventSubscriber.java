// Stand-in for Braze's IEventSubscriber (com.braze.events.IEventSubscriber).
package com.braze.events;

public interface IEventSubscriber<T> {
    void trigger(T event);
}
