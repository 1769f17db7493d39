/*
 * Checks ScheduledAnimator, which reports from its own executor thread, so the test waits on a
 * latch, a blocking queue and polling loops instead of the looper. The first test moves
 * Robolectric's system clock one step at a time. At each step it waits for the value a doubling
 * interpolator gives, capped at 1, and then for the end once the 100 ms duration has passed. The
 * second test checks three things: a cancel with no run reports nothing, a second start shuts down
 * the first run's executor, and a cancel after a finished run adds no end.
 */
package com.solbetix.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScheduledAnimatorTest {

    @Test
    public void reportsStartInterpolatedUpdatesCappedAtOneAndEnd() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        final LinkedBlockingQueue<Float> updates = new LinkedBlockingQueue<>();
        // Overshoots to twice the progress, so the cap shows.
        Interpolator doubling = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input * 2;
            }
        };
        ScheduledAnimator animator = new ScheduledAnimator(doubling);
        animator.setListener(new AnimationCallback() {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onUpdate(float val) {
                updates.add(val);
            }

            @Override
            public void onEnd() {
                ended.countDown();
            }
        });

        // Robolectric's clock stands still until the test moves it.
        animator.start(100);
        // A count of zero means onStart was reported before start returned.
        assertEquals(0, started.getCount());
        // At 0 ms elapsed the progress is 0, and doubled it is still 0.
        awaitUpdate(updates, 0f);
        ShadowSystemClock.advanceBy(25, TimeUnit.MILLISECONDS);
        // 25 of 100 ms is progress 0.25, doubled to 0.5.
        awaitUpdate(updates, 0.5f);
        ShadowSystemClock.advanceBy(50, TimeUnit.MILLISECONDS);
        // At 75 ms the progress is 0.75, doubled to 1.5 and capped at 1; the duration has not
        // passed, so no end yet.
        awaitUpdate(updates, 1f);
        assertEquals(1, ended.getCount());
        // 25 + 50 + 26 = 101 ms, past the 100 ms duration, so the run ends.
        ShadowSystemClock.advanceBy(26, TimeUnit.MILLISECONDS);
        assertTrue(ended.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancelEndsOnlyARunStillGoingAndARestartStopsTheRunBefore() throws Exception {
        InterpolatedAnimatorTest.Recorder recorder = new InterpolatedAnimatorTest.Recorder();
        ScheduledAnimator animator = new ScheduledAnimator(new LinearInterpolator());
        animator.setListener(recorder);

        animator.cancel();
        assertEquals(0, recorder.ends);

        animator.start(100);
        // Keeps the first run's executor so it can be checked after the restart.
        ScheduledExecutorService first = animator.executor;
        animator.start(100);
        // Restarting shuts down the earlier run's executor, so only one run goes on reporting.
        assertTrue(first.isShutdown());

        ShadowSystemClock.advanceBy(101, TimeUnit.MILLISECONDS);
        long deadline = System.currentTimeMillis() + 5000;
        // ends is written on the executor thread, so the test polls it with a five-second
        // deadline.
        while (recorder.ends == 0 && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        // Only the second run ends, which gives one end, not two.
        assertEquals(1, recorder.ends);
        animator.cancel();
        // The run has already ended, so this cancel reports nothing.
        assertEquals(1, recorder.ends);
    }

    private static void awaitUpdate(LinkedBlockingQueue<Float> updates, float expected) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            Float value = updates.poll(100, TimeUnit.MILLISECONDS);
            // Values that do not match are dropped, so repeats of an earlier step don't fail the
            // wait; the Float is unboxed and compared exactly.
            if (value != null && value == expected)
                return;
        }
        // The failure gives the clock's uptime to show which step stalled.
        throw new AssertionError("no update " + expected + " at uptime " + SystemClock.uptimeMillis());
    }
}
