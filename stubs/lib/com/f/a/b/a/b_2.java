package com.f.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Stand-in for the image loader's failure reason under the app's obfuscated names: wraps Universal
 * Image Loader's FailReason.
 */
public class b_2 {
    public final FailReason reason;

    public b_2(FailReason reason) {
        this.reason = reason;
    }
}
