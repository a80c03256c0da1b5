package com.aldania.core.extension.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every worker takes and releases pauseLock before each task. While any other thread holds
 * pauseLock, tasks that have not started wait here, and tasks already running carry on.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {
  public final ReentrantLock pauseLock;

  public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                    TimeUnit unit, BlockingQueue<Runnable> workQueue) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    pauseLock = new ReentrantLock();
    pauseLock.newCondition();
  }


  /**
   * Hook method invoked by the thread about to execute given Runnable.
   * Acquires and releases the pause lock before the task runs.
   */
  @Override
  public void beforeExecute(Thread t, Runnable r) {
    super.beforeExecute(t, r);
    // The lock is released at once, so no task ever runs while holding it.
    pauseLock.lock();
    pauseLock.unlock();
  }

}
