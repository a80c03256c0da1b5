/*
 * Thread pool with two core threads whose workers check the paused flag under pauseLock before
 * each task and wait on resumeCondition while it is set.
 */
package com.zenlero.extension.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class PausableThreadPoolExecutor extends ThreadPoolExecutor {
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition resumeCondition = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int maxThreads, TimeUnit time, BlockingQueue<Runnable> queue) {
        // A keep-alive of one unit of the given time lets idle threads above the two core threads
        // end.
        super(/* core size */ 2, maxThreads, /* keep alive */ 1, time, queue);
    }

    private boolean paused;

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
    	super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            while (paused) {
				resumeCondition.await();
			}
        } catch (InterruptedException e) {
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }
}
