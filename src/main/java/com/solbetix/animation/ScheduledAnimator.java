/*
 * Animates by polling a clock: start schedules frameTask on a fresh single-thread executor every
 * FRAME_DELAY_MS, and each frame turns the time since startTime into an interpolated, capped value
 * for onUpdate. A frame past duration, or a cancel, clears running, reports onEnd and shuts the
 * executor down. onStart runs on the caller's thread, while onUpdate and frame-driven onEnd run on
 * the executor's thread.
 */
package com.solbetix.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledAnimator implements CropAnimator {
    // About 30 frames per second.
    private static final int FRAME_DELAY_MS = Math.round(1000 / 30.0f);

    private AnimationCallback listener = new AnimationCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onUpdate(float val) {
        }

        @Override
        public void onEnd() {
        }
    };
    private Interpolator interpolator;

    ScheduledExecutorService executor;
    /**
     * Volatile because frames on the executor thread and cancel on the caller's thread both write
     * it.
     */
    volatile boolean running = false;
    long startTime;
    long duration;

    public ScheduledAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void start(long duration) {
        if (duration >= 0) {
            this.duration = duration;
        } else {
            this.duration = 150L;
        }
        // A run still going is stopped without an onEnd, so its frames stop.
        if (running)
            executor.shutdown();
        running = true;
        listener.onStart();
        // Taken after onStart, so time spent in that callback does not count toward the duration.
        startTime = SystemClock.uptimeMillis();

        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(frameTask, 0, FRAME_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancel() {
        // Only a run still going is stopped and reports onEnd.
        if (!running)
            return;
        running = false;
        executor.shutdown();
        listener.onEnd();
    }

    @Override
    public void setListener(AnimationCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    private final Runnable frameTask = new Runnable() {

        @Override
        public void run() {
            long timeSinceStart = SystemClock.uptimeMillis() - startTime;
            // Strictly greater, so a frame landing exactly on the duration still reports an update
            // at input 1.
            if (timeSinceStart > duration) {
                running = false;
                listener.onEnd();
                executor.shutdown();
            } else {
                // Example: a duration of 150 with 75 ms elapsed gives interpolator input 0.5.
                float interpValue = interpolator.getInterpolation(timeSinceStart / (float) duration);
                // Caps interpolators that overshoot, so values above 1 reach listeners as 1.
                interpValue = Math.min(interpValue, 1.0f);
                listener.onUpdate(interpValue);
            }
        }

    };

}
