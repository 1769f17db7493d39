/*
 * Checks that TranslateAnimator, after setCount(3) and setPositions, holds three
 * TranslateAnimations. Each lasts 1000 ms, starts 40 ms after the one before it following a 300 ms
 * offset, and keeps no end state. Each also moves a view by the same end translation.
 */
package extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Matrix;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateAnimatorTest {

    @Test
    public void buildsStaggeredOneSecondMovesFromStartToEnd() {
        TranslateAnimator animator = new TranslateAnimator();
        animator.setCount(3);
        animator.setPositions(10, 110, 20, 70);

        for (int i = 0; i < 3; i++) {
            TranslateAnimation animation = animator.animations[i];
            assertEquals(1000, animation.getDuration());
            // Offsets by index: 300, 340, 380 ms.
            assertEquals(300 + 40 * i, animation.getStartOffset());
            assertFalse(animation.getFillAfter());

            animation.initialize(10, 10, 100, 100);
            animation.setStartTime(0);
            Transformation end = new Transformation();
            // Sampling at the start offset plus the 1000 ms duration reads the transformation at
            // the very end of the move.
            animation.getTransformation(animation.getStartOffset() + 1000, end);
            float[] values = new float[9];
            end.getMatrix().getValues(values);
            // The expected 100 and 50 equal 110 − 10 and 70 − 20 from the setPositions arguments.
            assertEquals(100f, values[Matrix.MTRANS_X], 0.01f);
            assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);
        }
    }
}
