/*
 * Checks EventThread's queue. Three tasks posted from the test thread must run one at a time, in
 * posting order, on a single thread named "EventThread". A runOnEventThread call made from that
 * thread must run its task at once instead of queueing it.
 */
package com.b.a.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class EventThreadTest {

    @Test
    public void postedTasksRunInOrderOneAtATimeOnTheEventThread() throws Exception {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
        // running counts the tasks currently inside run(), and maxRunning keeps its peak, so any
        // overlap would lift the peak above 1.
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger maxRunning = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(3);

        for (int i = 0; i < 3; i++) {
            final String name = "task" + i;
            EventThread.post(new Runnable() {
                @Override
                public void run() {
                    maxRunning.set(Math.max(maxRunning.get(), running.incrementAndGet()));
                    threads.add(Thread.currentThread());
                    assertTrue(EventThread.isEventThread());
                    // The sleep widens the window in which a second task could start if tasks ran
                    // concurrently.
                    sleep(20);
                    log.add(name);
                    if (name.equals("task0")) {
                        // From the event thread itself this runs inline, ahead of task1.
                        EventThread.runOnEventThread(new Runnable() {
                            @Override
                            public void run() {
                                log.add("inline");
                            }
                        });
                    }
                    running.decrementAndGet();
                    done.countDown();
                }
            });
        }
        assertFalse(EventThread.isEventThread());
        // Waits up to five seconds for all three countDown calls; false means a task never
        // finished.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // "inline" sits straight after task0 only if it ran inside task0's run; a queued run would
        // come later.
        assertEquals(Arrays.asList("task0", "inline", "task1", "task2"), log);
        assertEquals(1, maxRunning.get());
        assertEquals(1, threads.size());
        assertEquals("EventThread", threads.iterator().next().getName());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
