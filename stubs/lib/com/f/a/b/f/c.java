package com.f.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.f.a.b.a.b_2;

/**
 * Stand-in for the image loader's loading listener under the app's obfuscated names (Universal
 * Image Loader's SimpleImageLoadingListener): every callback does nothing until overridden.
 */
public class c {
    /** onLoadingStarted */
    public void b(String imageUri, View view) {
    }

    /** onLoadingFailed */
    public void a(String imageUri, View view, b_2 failReason) {
    }

    /** onLoadingComplete */
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    /** onLoadingCancelled */
    public void a(String imageUri, View view) {
    }
}
