package com.lm.components.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.android.maya_faceu_android.threadpool.ThreadPoolDispatcher;
import com.lm.components.thread.thread.TaskType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads: named tasks run on one executor per TaskType (NORMAL when no type
 * is given), now or after a delay, and named looper threads give Handlers. Callers use several
 * names for the same operations; all go through one ThreadPoolDispatcher.
 */
public class ThreadPool {

    private static final ThreadPoolDispatcher DISPATCHER = new Dispatcher();

    public static void execute(Runnable r, String name) {
        DISPATCHER.execute(r, name);
    }

    public static void execute(Runnable r, String name, TaskType type) {
        DISPATCHER.executeTyped(r, name, type);
    }

    public static void executeDelayed(Runnable r, String name, long delayMs) {
        DISPATCHER.executeDelayed(r, name, delayMs);
    }

    public static void executeDelayed(Runnable r, String name, TaskType type, long delayMs) {
        DISPATCHER.executeTypedDelayed(r, name, type, delayMs);
    }

    /** Drops r if it is still waiting for its delay or for a free thread. */
    public static void cancel(Runnable r) {
        DISPATCHER.removeCallbacks(r);
    }

    /** Returns the Handler of the looper thread with this name, started on first use. */
    public static Handler getHandler(String name) {
        return DISPATCHER.getHandlerByName(name);
    }

    public static ThreadPoolExecutor getExecutor(TaskType type) {
        return DISPATCHER.getExecutor(type);
    }

    /** A task that runs under its name on a pool thread. */
    private static final class NamedTask implements Runnable {
        final Runnable task;
        final String name;

        NamedTask(Runnable task, String name) {
            this.task = task;
            this.name = name;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            String poolName = thread.getName();
            thread.setName(poolName + "-" + name);
            try {
                task.run();
            } finally {
                thread.setName(poolName);
            }
        }
    }

    /** The dispatcher behind ThreadPool. */
    private static final class Dispatcher implements ThreadPoolDispatcher {
        private final Map<TaskType, ThreadPoolExecutor> executors = new EnumMap<>(TaskType.class);
        private final Map<String, Handler> handlers = new HashMap<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Handler delayHandler;

        @Override
        public void execute(Runnable r, String name) {
            executeTyped(r, name, TaskType.NORMAL);
        }

        @Override
        public void executeDelayed(Runnable r, String name, long delay) {
            executeTypedDelayed(r, name, TaskType.NORMAL, delay);
        }

        @Override
        public void executeTyped(Runnable r, String name, TaskType t) {
            getExecutor(t).execute(new NamedTask(r, name));
        }

        /** Waits on the delay thread, then hands r to its executor; r is the token cancel uses. */
        @Override
        public void executeTypedDelayed(final Runnable r, final String name, final TaskType type, long delay) {
            getHandler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    executeTyped(r, name, type);
                }
            }, r, SystemClock.uptimeMillis() + delay);
        }

        @Override
        public void removeCallbacks(Runnable r) {
            getHandler().removeCallbacksAndMessages(r);
            synchronized (this) {
                for (ThreadPoolExecutor executor : executors.values()) {
                    for (Runnable queued : executor.getQueue().toArray(new Runnable[0])) {
                        if (queued instanceof NamedTask && ((NamedTask) queued).task == r) {
                            executor.remove(queued);
                        }
                    }
                }
            }
        }

        /** Returns the Handler of the thread that holds delayed tasks. */
        @Override
        public synchronized Handler getHandler() {
            if (delayHandler == null) {
                delayHandler = getHandlerByName("ThreadPool-delay");
            }
            return delayHandler;
        }

        @Override
        public synchronized Handler getHandlerByName(String name) {
            Handler handler = handlers.get(name);
            if (handler == null) {
                HandlerThread thread = new HandlerThread(name);
                thread.start();
                handler = new Handler(thread.getLooper());
                handlers.put(name, handler);
            }
            return handler;
        }

        @Override
        public Handler getMainHandler() {
            return mainHandler;
        }

        /** One executor per type, made on first use: one thread for DATABASE, four otherwise. */
        @Override
        public synchronized ThreadPoolExecutor getExecutor(final TaskType type) {
            ThreadPoolExecutor executor = executors.get(type);
            if (executor == null) {
                int threads = type == TaskType.DATABASE ? 1 : 4;
                final AtomicInteger count = new AtomicInteger();
                executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                return new Thread(r, "ThreadPool-" + type + "-" + count.incrementAndGet());
                            }
                        });
                executor.allowCoreThreadTimeOut(true);
                executors.put(type, executor);
            }
            return executor;
        }
    }
}
