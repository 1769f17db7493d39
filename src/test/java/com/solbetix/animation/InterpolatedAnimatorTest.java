/*
 * Checks InterpolatedAnimator with a linear interpolator while Robolectric holds the main looper
 * paused. start must report onStart at once, and idling the looper then delivers the frames, whose
 * values rise to exactly 1, followed by a single onEnd. A cancel straight after start and a
 * negative duration must each still give exactly one end. Recorder keeps the callback counts and
 * every update in order, and ScheduledAnimatorTest reuses it.
 */
package com.solbetix.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatedAnimatorTest {

    static class Recorder implements AnimationCallback {
        int starts;
        // ScheduledAnimator ends its runs on its executor's thread.
        volatile int ends;
        /**
         * Updates are kept in arrival order, so the test can check that they never decrease.
         */
        final List<Float> updates = new ArrayList<>();

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onUpdate(float val) {
            updates.add(val);
        }

        @Override
        public void onEnd() {
            ends++;
        }
    }

    @Test
    public void reportsStartUpdatesAndEnd() {
        InterpolatedAnimator animator = new InterpolatedAnimator(new LinearInterpolator());
        Recorder recorder = new Recorder();
        animator.setListener(recorder);

        animator.start(300);
        assertEquals(1, recorder.starts);
        // No frame has run yet, because the paused looper has not been idled.
        assertEquals(0, recorder.ends);

        // One second of looper time covers the 300 ms run, so every frame and the end are
        // delivered before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, recorder.ends);
        // More than two values shows that frames between the first and the last were reported.
        assertTrue(recorder.updates.size() > 2);
        for (int i = 1; i < recorder.updates.size(); i++) {
            assertTrue(recorder.updates.get(i) >= recorder.updates.get(i - 1));
        }
        // With a linear interpolator the final progress is exactly 1, so the delta is zero.
        assertEquals(1f, recorder.updates.get(recorder.updates.size() - 1), 0f);
    }

    @Test
    public void aCancelledRunReportsOneEnd() {
        InterpolatedAnimator animator = new InterpolatedAnimator(new LinearInterpolator());
        Recorder recorder = new Recorder();
        animator.setListener(recorder);

        animator.start(300);
        // The cancel comes before any frame runs, and the idling after it shows that no second end
        // arrives for the run.
        animator.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, recorder.ends);
    }

    @Test
    public void aNegativeDurationFallsBackInsteadOfFailing() {
        InterpolatedAnimator animator = new InterpolatedAnimator(new LinearInterpolator());
        Recorder recorder = new Recorder();
        animator.setListener(recorder);

        // ValueAnimator itself rejects a negative duration.
        animator.start(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one end shows the run still finished instead of throwing from start.
        assertEquals(1, recorder.ends);
    }
}
