/*
 * Holds one shared thread pool for image network work. The unbounded queue means tasks wait for
 * the single core thread, since ThreadPoolExecutor only adds threads beyond the core size when the
 * queue is full.
 */
package com.aldania.core.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GenericImageNetworkProvider {
    public static final GenericImageNetworkProvider instance = new GenericImageNetworkProvider();
    public final ThreadPoolExecutor executor;

    public GenericImageNetworkProvider() {
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        // Idle threads above the core count are kept for 5 seconds before they are reclaimed.
        executor = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS, linkedBlockingQueue);
    }
}
