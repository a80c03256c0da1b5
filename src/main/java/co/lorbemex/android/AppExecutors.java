/*
 * Offers two executors: a thread pool for work off the main thread, and one that posts tasks to
 * the main looper.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's threads: a background pool for network and disk work, and the main thread. */
public class AppExecutors {
    /**
     * At most three daemon threads run, so pending work never keeps the process alive; extra tasks
     * wait in the pool's queue.
     */
    public final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ujet-background");
        thread.setDaemon(true);
        return thread;
    });

    public final Executor mainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, so a task given from the main thread still runs later rather than
            // inline.
            handler.post(command);
        }
    };
}
