/*
 * Builds count staggered TranslateAnimations that each move a view by the offset from start to end
 * over 1000 ms, starting delayStep ms apart; setCount must run before setPositions to size the
 * array.
 */
package extra;

import android.view.animation.TranslateAnimation;

public class TranslateAnimator {

    public TranslateAnimation[] animations;
    public float startX, startY;
    public float endX, endY;
    public int startDelay = 300;
    public int delayStep = 40;
    public int count = 0;

    public void setCount(int count) {
        animations = new TranslateAnimation[count];
        this.count = count;
    }

    public void setPositions(float startX, float endX, float startY, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        for (int index = 0; index < count; index++) {
            animations[index] = new TranslateAnimation(0, endX - startX, 0, endY - startY);
            animations[index].setFillAfter(false);
            animations[index].setDuration(1000);
            animations[index].setStartOffset(startDelay);
            // startDelay keeps growing across calls: with count 3 the first call gives offsets of
            // 300, 340 and 380 ms, and a second call gives 420, 460 and 500 ms.
            startDelay += delayStep;
        }
    }
}
