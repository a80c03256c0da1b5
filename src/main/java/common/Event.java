/*
 * Wraps a one-shot value so that every consumer reading through getContentIfNotHandled gets it at
 * most once, while peekContent still reads it freely.
 */
package common;

/**
 * A value posted through LiveData that is meant to be handled once: getContentIfNotHandled gives
 * it the first time only, content always.
 */
public class Event<T> {
    public final T content;
    public boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        // The first call sets the flag and returns content, and every later call returns null, so
        // a null content cannot be told apart from an already handled one.
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
