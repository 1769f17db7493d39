/*
 * Receives an animation's start, progress values and end from a CropAnimator.
 */
package com.solbetix.animation;

public interface AnimationCallback {
    void onStart();

    void onUpdate(float val);

    void onEnd();
}
