package com.e.a;

import android.view.View;

/**
 * Stand-in for the obfuscated view helper com.e.a.a_2 of an outside animation library: a(View,
 * float) sets the view's alpha.
 */
public final class a_2 {
    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
