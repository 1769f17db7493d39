/*
 * Runs posted Runnables one at a time on a single worker thread that exists only while work is
 * pending. post counts each task under the class lock and lazily builds a single-thread executor
 * whose factory records its thread in instance. Each wrapped task lowers the count when it
 * finishes; at zero the executor is shut down and both fields are cleared, so the next post starts
 * a fresh thread.
 */
package com.b.a.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventThread extends Thread {
    private static EventThread instance;
    private static final ThreadFactory factory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable target) {
            instance = new EventThread(target);
            instance.setName("EventThread");
            return instance;
        }
    };
    private static ExecutorService executor;
    private static int pendingCount = 0;

    private EventThread(Runnable target) {
        super(target);
    }

    public static boolean isEventThread() {
        // Compares against the thread the factory last built; when instance is null this is false
        // on every thread.
        return EventThread.currentThread() == instance;
    }

    public static void runOnEventThread(Runnable r) {
        if (isEventThread()) {
            // Runs inline without touching pendingCount, so it never keeps the executor alive.
            r.run();
        } else {
            post(r);
        }
    }

    public static void post(final Runnable task) {
        ExecutorService exec;
        synchronized (EventThread.class) {
            ++pendingCount;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(factory);
            }
            exec = executor;
        }

        exec.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // The executor is shut down once no posted task is left.
                    synchronized (EventThread.class) {
                        --pendingCount;
                        if (pendingCount == 0) {
                            executor.shutdown();
                            executor = null;
                            instance = null;
                        }
                    }
                }
            }
        });
    }
}
