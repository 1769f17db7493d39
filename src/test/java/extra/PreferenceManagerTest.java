package extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void applicationStartOpensPreferencesAndConfiguresImageLoader() {
        // The loader is a JVM-wide singleton that an earlier start may have configured already.
        ImageLoader.getInstance().destroy();
        assertFalse(ImageLoader.getInstance().isInited());

        PreferenceManager app = (PreferenceManager) RuntimeEnvironment.getApplication();
        app.onCreate();

        assertTrue(ImageLoader.getInstance().isInited());
        PreferenceManager.setUserName("Asha");
        assertEquals("Asha", app.getSharedPreferences("myGamePreferences", Context.MODE_PRIVATE)
                .getString("USER_NAME", null));
    }

    @Test
    public void unsetValuesGiveTheirDefaults() {
        assertEquals("", PreferenceManager.getStoredUserId());
        assertEquals("", PreferenceManager.getUserName());
        assertEquals("", PreferenceManager.getUserEmail());
        assertEquals("", PreferenceManager.getLoginType());
        assertEquals("", PreferenceManager.getFbId());
        assertEquals("", PreferenceManager.getAccessToken());
        assertEquals("", PreferenceManager.getUserPicture());
        assertEquals("", PreferenceManager.getStoredDeviceId());
        assertEquals("", PreferenceManager.getRegistrationId());
        assertTrue(PreferenceManager.isVibrate());
        assertTrue(PreferenceManager.isSound());
        assertTrue(PreferenceManager.isPushNotification());
        assertEquals(0, PreferenceManager.getChips());
    }

    @Test
    public void eachSetterIsReadBackByItsGetter() {
        PreferenceManager.setUserId("u1");
        PreferenceManager.setUserName("name");
        PreferenceManager.setUserEmail("a@b.c");
        PreferenceManager.setLoginType("fb");
        PreferenceManager.setFbId("fb1");
        PreferenceManager.setAccessToken("tok");
        PreferenceManager.setUserPicture("pic.png");
        PreferenceManager.setDeviceId("dev");
        PreferenceManager.setRegistrationId("reg");
        PreferenceManager.setVibrate(false);
        PreferenceManager.setSound(false);
        PreferenceManager.setPushNotification(false);
        PreferenceManager.setChips(12345678901L);

        assertEquals("u1", PreferenceManager.getStoredUserId());
        assertEquals("name", PreferenceManager.getUserName());
        assertEquals("a@b.c", PreferenceManager.getUserEmail());
        assertEquals("fb", PreferenceManager.getLoginType());
        assertEquals("fb1", PreferenceManager.getFbId());
        assertEquals("tok", PreferenceManager.getAccessToken());
        assertEquals("pic.png", PreferenceManager.getUserPicture());
        assertEquals("dev", PreferenceManager.getStoredDeviceId());
        assertEquals("reg", PreferenceManager.getRegistrationId());
        assertFalse(PreferenceManager.isVibrate());
        assertFalse(PreferenceManager.isSound());
        assertFalse(PreferenceManager.isPushNotification());
        assertEquals(12345678901L, PreferenceManager.getChips());
    }
}
