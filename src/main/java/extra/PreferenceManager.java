/*
 * Opens the private preference file "myGamePreferences" when the application is created and keeps
 * it and one editor in static fields, so the static getters and setters can persist user identity,
 * login details, device and registration ids, sound, vibrate and push flags, and the chip balance
 * from anywhere. The same start-up step also configures the global image loader.
 */
package extra;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PreferenceManager extends Application {

    /**
     * Both stay null until onCreate runs, so any accessor called before the application is created
     * throws a NullPointerException.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("myGamePreferences", MODE_PRIVATE);
        // This one editor is reused by every setter; each setter puts a single key and commits at
        // once, writing synchronously and ignoring the returned success flag.
        editor = prefs.edit();

        // The image loader configuration is built once here at application start.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .build();
        // Images are cached in memory and on disk, decoded as RGB_565, which uses half the memory
        // of ARGB_8888, and downsampled by whole-number factors. The weak memory cache lets the
        // garbage collector reclaim bitmaps, and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // ImageLoader.getInstance() must be initialised like this before any screen loads an
        // image.
        ImageLoader.getInstance().init(config);
    }

    public static void setUserId(String userId) {
        editor.putString("ID", userId).commit();
    }

    public static String getStoredUserId() {
        // String getters return "" for a key never written, so callers check for empty rather than
        // null.
        return prefs.getString("ID", "");
    }

    public static void setUserName(String userName) {
        editor.putString("USER_NAME", userName).commit();
    }

    public static String getUserName() {
        return prefs.getString("USER_NAME", "");
    }

    public static void setUserEmail(String email) {
        editor.putString("USER_EMAIL", email).commit();
    }

    public static String getUserEmail() {
        return prefs.getString("USER_EMAIL", "");
    }

    public static void setLoginType(String type) {
        editor.putString("LOGIN_TYPE", type).commit();
    }

    public static String getLoginType() {
        return prefs.getString("LOGIN_TYPE", "");
    }

    public static void setFbId(String fbId) {
        editor.putString("FB_ID", fbId).commit();
    }

    public static String getFbId() {
        return prefs.getString("FB_ID", "");
    }

    public static void setAccessToken(String token) {
        editor.putString("ACCESS_TOKEN", token).commit();
    }

    public static String getAccessToken() {
        return prefs.getString("ACCESS_TOKEN", "");
    }

    public static void setUserPicture(String userPicture) {
        editor.putString("USER_PICTURE", userPicture).commit();
    }

    public static String getUserPicture() {
        return prefs.getString("USER_PICTURE", "");
    }

    public static void setDeviceId(String deviceId) {
        editor.putString("DEVICE_ID", deviceId).commit();
    }

    public static String getStoredDeviceId() {
        return prefs.getString("DEVICE_ID", "");
    }

    public static void setRegistrationId(String registrationId) {
        editor.putString("REG_ID", registrationId).commit();
    }

    public static String getRegistrationId() {
        return prefs.getString("REG_ID", "");
    }

    public static void setVibrate(boolean enabled) {
        editor.putBoolean("VIBRATE", enabled).commit();
    }

    public static boolean isVibrate() {
        // The vibrate, sound and push flags default to true, so they stay on until explicitly set
        // false.
        return prefs.getBoolean("VIBRATE", true);
    }

    public static void setSound(boolean enabled) {
        editor.putBoolean("SOUND", enabled).commit();
    }

    public static boolean isSound() {
        return prefs.getBoolean("SOUND", true);
    }

    public static void setPushNotification(boolean enabled) {
        editor.putBoolean("PUSH_NOTI", enabled).commit();
    }

    public static boolean isPushNotification() {
        return prefs.getBoolean("PUSH_NOTI", true);
    }

    public static long getChips() {
        // The balance is stored as a long and reads 0 until setChips is first called.
        return prefs.getLong("CHIPS", 0);
    }

    public static void setChips(long value) {
        editor.putLong("CHIPS", value).commit();
    }

}
