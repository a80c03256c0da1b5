/*
 * Runs RxJava work on the calling thread instead of a thread pool. Direct scheduling runs the task
 * at once, or after sleeping the caller for the delay. A Worker keeps a priority queue ordered by
 * execution time and entry order; whichever call finds no drain in progress runs queued tasks one
 * by one until the queue is empty or the worker is disposed, while calls made during that drain
 * only enqueue. Delayed tasks are wrapped so they sleep until their time and are skipped once the
 * worker is disposed.
 */
package app.rx.scheduler;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;

import java.util.Objects;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedules work on the current thread.
 */
public final class TrampolineScheduler extends Scheduler {
    /**
     * Singleton instance of this scheduler.
     */
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    @Override
    public Scheduler.Worker createWorker() {
        return new Worker();
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        runnable.run();
        // The task has already finished by now, so there is nothing left to cancel.
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit unit) {
        try {
            unit.sleep(delay);
            Objects.requireNonNull(runnable, "run is null");
            runnable.run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    /**
     * 延迟执行的任务：等到执行时间再运行，worker 已释放则跳过。
     */
    public static final class DelayedRunnable implements Runnable {

        public final Worker worker;
        public final Runnable runnable;
        public final long executeAt;

        public DelayedRunnable(Runnable runnable, Worker worker, long executeAt) {
            this.runnable = runnable;
            this.worker = worker;
            this.executeAt = executeAt;
        }

        @Override
        public void run() {
            if (worker.disposed) {
                return;
            }
            long time = worker.now(TimeUnit.MILLISECONDS);
            // Sleeping blocks the draining thread, so every task behind this one in the queue
            // waits too; for example, executeAt 3000 seen at time 1000 blocks for 2000 ms.
            if (executeAt > time) {
                try {
                    Thread.sleep(executeAt - time);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(ex);
                    return;
                }
            }
            // Checked again because the worker may have been disposed during the sleep.
            if (worker.disposed) {
                return;
            }
            runnable.run();
        }
    }

    /**
     * 队列中的任务，按执行时间排序，时间相同时按入队序号排序。
     */
    public static final class TimedTask implements Comparable {
        public final long executeAt;
        public final Runnable runnable;
        public final int sequence;
        public volatile boolean disposed;

        public TimedTask(Runnable runnable, Long executeAt, int sequence) {
            this.runnable = runnable;
            this.executeAt = executeAt;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(Object o) {
            final TimedTask timedTask = (TimedTask) o;
            // Orders by executeAt, then by sequence; two tasks both at 1000 with sequences 3 and 5
            // run 3 first, and sequence 3 at 2000 runs after sequence 5 at 1000.
            final int compareByExecTime = executeAt < timedTask.executeAt ? -1 : (executeAt == timedTask.executeAt ? 0 : 1);
            if (compareByExecTime == 0) {
                return sequence < timedTask.sequence ? -1 : (sequence == timedTask.sequence ? 0 : 1);
            } else {
                return compareByExecTime;
            }
        }
    }

    public static final class Worker extends Scheduler.Worker {
        public final PriorityBlockingQueue<TimedTask> queue = new PriorityBlockingQueue<>();
        // 正在执行的任务计数
        public final AtomicInteger wip = new AtomicInteger();
        /**
         * Gives each task a rising sequence so tasks with equal times keep their entry order.
         */
        public final AtomicInteger sequenceCounter = new AtomicInteger();
        public volatile boolean disposed;

        /**
         * 取消时把任务标记为已释放并移出队列。
         */
        public final class RemoveTask implements Runnable {

            public final TimedTask timedTask;

            public RemoveTask(TimedTask timedTask) {
                this.timedTask = timedTask;
            }

            @Override
            public void run() {
                timedTask.disposed = true;
                queue.remove(timedTask);
            }
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
            // Turns the delay into an absolute time, for example now 1000 ms with a delay of 2
            // SECONDS gives 3000, which sets both the queue order and the wrapper's wait.
            long execAt = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return enqueue(new DelayedRunnable(runnable, this, execAt), execAt);
        }

        /**
         * 任务入队；当前没有线程在排空队列时，由调用线程依次执行队列中的任务。
         */
        public Disposable enqueue(Runnable runnable, long execTime) {
            Disposable disposed = EmptyDisposable.INSTANCE;
            if (this.disposed) {
                return disposed;
            }
            final TimedTask timedTask = new TimedTask(runnable, execTime, sequenceCounter.incrementAndGet());
            queue.add(timedTask);
            // Only the call that raises wip from 0 drains; the others leave their task for that
            // drain and return a disposable that removes it.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                while (!this.disposed) {
                    TimedTask poll = queue.poll();
                    if (poll == null) {
                        // Subtracts the enqueues counted so far; a nonzero result means other
                        // calls added tasks meanwhile, so the loop polls again instead of
                        // returning.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return disposed;
                        }
                        continue;
                    }
                    if (!poll.disposed) {
                        poll.runnable.run();
                    }
                }
                // After disposal the loop ends and pending tasks are dropped.
                queue.clear();
                return disposed;
            } else {
                RemoveTask removeTask = new RemoveTask(timedTask);
                disposed = Disposables.fromRunnable(removeTask);
                return disposed;
            }
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
