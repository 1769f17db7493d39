package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Android support library's ActivityCompat: hands on to the platform's own
 * permission calls.
 */
public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Calls the API 23 method directly, unlike ActivityCompat, which answers by itself on older
     * versions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
