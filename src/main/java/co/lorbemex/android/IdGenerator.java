/*
 * Holds one shared AtomicInteger, starting at 0, for handing out ids across threads.
 */
package co.lorbemex.android;

import java.util.concurrent.atomic.AtomicInteger;

/** Gives the local ids of the chat's messages (1, 2, 3, ...). */
public class IdGenerator {
    public final AtomicInteger counter = new AtomicInteger();
}
