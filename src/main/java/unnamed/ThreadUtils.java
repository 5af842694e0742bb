/*
 * Builds and caches thread pools keyed by a type code and a thread priority, and runs or posts
 * work on the Android main thread through one Handler. getExecutor looks up or lazily creates a
 * pool, and createExecutor turns the type code into pool sizes. Each ManagedThreadPool is bound at
 * construction to its own TaskQueue, so the queue can read the pool's size when deciding whether
 * to accept a task. PoolThreadFactory names the threads, sets their priority and non-daemon mode,
 * and logs task failures.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okio.internal.G;

public abstract class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map executorPools = new HashMap();
    private static final Map cachedPools = new ConcurrentHashMap();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final Timer timer = new Timer();

    /**
     * Each factory numbers its own threads through the inherited AtomicLong, while the static
     * threadCount gives every new factory the next global number, fixed into namePrefix at
     * construction.
     */
    public static final class PoolThreadFactory extends AtomicLong implements ThreadFactory {
        private static final AtomicInteger threadCount = new AtomicInteger(1);
        private final String namePrefix;
        private final boolean daemon;
        private final int priority;

        PoolThreadFactory(String prefix, int priority, boolean daemon) {
            this.namePrefix = prefix + G.a(new byte[]{}, new byte[]{}) + threadCount.getAndIncrement() + G.a(new byte[]{}, new byte[]{});
            this.priority = priority;
            this.daemon = daemon;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Exceptions escaping the runnable are caught and logged inside run, so they do not
            // reach the uncaught-exception handler set below.
            Thread thread = new Thread(runnable, this.namePrefix + this.getAndIncrement()) {
                @Override
                public void run() {
                    try {
                        super.run();
                    } catch (Throwable throwable) {
                        Log.e(G.a(new byte[]{}, new byte[]{}), G.a.LRU(new byte[]{}, new byte[]{}), throwable);
                    }
                }
            };
            thread.setDaemon(this.daemon);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable throwable) {
                    System.out.println(throwable);
                }
            });
            thread.setPriority(this.priority);
            return thread;
        }
    }

    public static final class TaskQueue extends LinkedBlockingQueue {
        private volatile ManagedThreadPool pool;
        /**
         * maxSize sets the growth policy: the default Integer.MAX_VALUE makes offerTask act like a
         * plain unbounded queue, while 0 (preferNewThreads) makes every offer fail while the pool
         * is below its maximum, forcing a new thread.
         */
        private int maxSize = Integer.MAX_VALUE;

        TaskQueue() {
        }

        /**
         * Called from the ManagedThreadPool constructor after super returns; until then pool is
         * null and offerTask simply enqueues.
         */
        static void bindPool(TaskQueue queue, ManagedThreadPool managedThreadPool) {
            queue.pool = managedThreadPool;
        }

        // Refuses the task while the pool can still grow, so the executor starts a new thread instead
        public boolean offerTask(Runnable runnable) {
            if (this.maxSize <= this.size() && this.pool != null && this.pool.getPoolSize() < this.pool.getMaximumPoolSize()) {
                return false;
            }
            return super.offer(runnable);
        }

        @Override
        public boolean offer(Object object) {
            return this.offerTask((Runnable) object);
        }

        TaskQueue(boolean preferNewThreads) {
            if (preferNewThreads) {
                this.maxSize = 0;
            }
        }
    }

    public static final class ManagedThreadPool extends ThreadPoolExecutor {
        private TaskQueue taskQueue;
        private final AtomicInteger activeCount = new AtomicInteger();

        ManagedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, TaskQueue workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
            TaskQueue.bindPool(workQueue, this);
            this.taskQueue = workQueue;
        }

        static ExecutorService createPool(int listPriority, int flag) {
            return ManagedThreadPool.createExecutor(listPriority, flag);
        }

        /**
         * Pools per type code, for example with 4 CPUs: -2 starts with no threads and grows to
         * 128, idle ones ending after 60 s; -4 is fixed at 9 threads; -8 keeps 5 core threads and
         * grows to 9, extras idling out after 30 s; -1 is a single thread; any other value is a
         * fixed thread count, and zero or negative values make the ThreadPoolExecutor constructor
         * throw IllegalArgumentException.
         */
        private static ExecutorService createExecutor(int priorityList, int globalPriority) {
            switch (priorityList) {
                case -2: {
                    TaskQueue taskQueue = new TaskQueue(true);
                    return new ManagedThreadPool(0, 128, 60L, TimeUnit.SECONDS, taskQueue, new PoolThreadFactory(G.a(new byte[]{}, new byte[]{}), globalPriority, false));
                }
                case -4: {
                    int maximumPoolSize = ThreadUtils.getCpuCount() * 2 + 1;
                    TaskQueue taskQueue = new TaskQueue();
                    return new ManagedThreadPool(maximumPoolSize, maximumPoolSize, 30L, TimeUnit.SECONDS, taskQueue, new PoolThreadFactory(G.a(new byte[]{}, new byte[]{}), globalPriority, false));
                }
                case -8: {
                    int corePoolSize = ThreadUtils.getCpuCount();
                    TaskQueue taskQueue = new TaskQueue(true);
                    return new ManagedThreadPool(corePoolSize + 1, corePoolSize * 2 + 1, 30L, TimeUnit.SECONDS, taskQueue, new PoolThreadFactory(G.a(new byte[]{}, new byte[]{}), globalPriority, false));
                }
                case -1: {
                    TaskQueue taskQueue = new TaskQueue();
                    return new ManagedThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS, taskQueue, new PoolThreadFactory(G.a(new byte[]{}, new byte[]{}), globalPriority, false));
                }
                default: {
                    TaskQueue taskQueue = new TaskQueue();
                    return new ManagedThreadPool(priorityList, priorityList, 0L, TimeUnit.MILLISECONDS, taskQueue, new PoolThreadFactory(G.a(new byte[]{}, new byte[]{}) + priorityList + G.a.LRU(new byte[]{-12}, new byte[]{}), globalPriority, false));
                }
            }
        }

        @Override
        protected void afterExecute(Runnable runnable, Throwable throwable) {
            // Balances the increment made in execute once a task ends, whether it completed or
            // threw.
            this.activeCount.decrementAndGet();
            super.afterExecute(runnable, throwable);
        }

        @Override
        public void execute(Runnable runnable) {
            // After shutdown, tasks are dropped silently instead of raising
            // RejectedExecutionException.
            if (this.isShutdown()) {
                return;
            }
            this.activeCount.incrementAndGet();
            try {
                super.execute(runnable);
            } catch (RejectedExecutionException rejectedExecutionException) {
                // Rejection happens when the queue refused the task because the pool could still
                // grow, but the pool reached its maximum before a thread was added; the task then
                // goes straight to offerTask.
                Log.e(G.a(new byte[]{}, new byte[]{}), G.a.LRU(new byte[]{}, new byte[]{}));
                this.taskQueue.offerTask(runnable);
            } catch (Throwable throwable) {
                // Any other failure undoes the increment and is swallowed, so the caller sees no
                // exception.
                this.activeCount.decrementAndGet();
            }
        }
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    static int getCpuCount() {
        return cpuCount;
    }

    public static ExecutorService getSingleExecutor() {
        // Type -1 with priority 5: one shared single-thread pool, created on the first call and
        // reused afterwards.
        return ThreadUtils.getExecutor(-1, 5);
    }

    /**
     * Two-level cache, type code then priority, guarded by the executorPools lock so concurrent
     * callers for the same pair get one executor; a missing pair is created once and kept.
     */
    private static ExecutorService getExecutor(int type, int priority) {
        Map pools = executorPools;
        ExecutorService executorService;
        synchronized (pools) {
            Map byPriority = (Map) pools.get(type);
            if (byPriority == null) {
                ConcurrentHashMap newPools = new ConcurrentHashMap();
                executorService = ManagedThreadPool.createPool(type, priority);
                newPools.put(priority, executorService);
                pools.put(type, newPools);
            } else {
                executorService = (ExecutorService) byPriority.get(priority);
                if (executorService == null) {
                    executorService = ManagedThreadPool.createPool(type, priority);
                    byPriority.put(priority, executorService);
                }
            }
        }
        return executorService;
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; otherwise it is
        // queued on mainHandler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
