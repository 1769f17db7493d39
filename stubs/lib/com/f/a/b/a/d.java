package com.f.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Stand-in for the image loader's scale types under the app's obfuscated names: maps to Universal
 * Image Loader's ImageScaleType.
 */
public enum d {
    IN_SAMPLE_INT(ImageScaleType.IN_SAMPLE_INT);

    public final ImageScaleType type;

    d(ImageScaleType type) {
        this.type = type;
    }
}
