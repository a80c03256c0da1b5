/*
 * Static helpers on collections; the class cannot be instantiated.
 */
package collections;

import java.util.Collection;

/**
 * Helpers on collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a collection, or the default for any other iterable (whose size is unknown). */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        // A list of three gives 3 whatever the default; an iterable that is not a Collection gives
        // the default without being iterated.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
