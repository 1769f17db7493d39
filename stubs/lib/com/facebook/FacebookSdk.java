package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (no Facebook service here): there is nothing to set
 * up, the stand-in sign-in, Graph requests and sharing answer locally.
 */
public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
