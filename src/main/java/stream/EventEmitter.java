package stream;

/**
 * The emitting end of an event stream.
 */
public interface EventEmitter {
}
