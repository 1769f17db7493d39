/*
 * Adapts an Android ValueAnimator running from 0 to 1 through the given interpolator to the
 * CropAnimator contract. The object registers itself as the animator's lifecycle and update
 * listener and forwards start, each frame's animated fraction and end to one AnimationCallback.
 */
package com.solbetix.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class InterpolatedAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, CropAnimator {
    /**
     * A no-op default, and setListener ignores null, so the field is never null when callbacks
     * fire.
     */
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
    private ValueAnimator animator;

    public InterpolatedAnimator(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void start(long duration) {
        // Zero is kept as given; only a negative duration falls back to 150 ms.
        if (duration >= 0) {
            animator.setDuration(duration);
        } else {
            animator.setDuration(150L);
        }
        // start delivers onAnimationStart, so the callback's onStart fires through this object.
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void setListener(AnimationCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        listener.onStart();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // ValueAnimator sends onAnimationEnd after a cancel, which reports onEnd once.
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        listener.onUpdate(animator.getAnimatedFraction());
    }
}
