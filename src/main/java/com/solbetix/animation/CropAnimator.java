/*
 * Contract for an animator that runs for a duration, can be cancelled and reports to one callback.
 */
package com.solbetix.animation;

public interface CropAnimator {
    void start(long duration);

    void cancel();

    void setListener(AnimationCallback callback);
}
