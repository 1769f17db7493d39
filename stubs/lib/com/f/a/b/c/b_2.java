package com.f.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Stand-in for the image loader's rounded-corner displayer under the app's obfuscated names: wraps
 * Universal Image Loader's RoundedBitmapDisplayer.
 */
public class b_2 {
    public final RoundedBitmapDisplayer displayer;

    public b_2(int cornerRadiusPixels) {
        displayer = new RoundedBitmapDisplayer(cornerRadiusPixels);
    }
}
