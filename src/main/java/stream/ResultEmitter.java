package stream;

/**
 * The emitting end of a stream of results.
 */
public interface ResultEmitter {
}
