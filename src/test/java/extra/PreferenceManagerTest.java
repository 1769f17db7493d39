/*
 * Checks that starting the application, which Robolectric supplies as a PreferenceManager,
 * configures the universal image loader singleton, and that setUserName then stores the name under
 * USER_NAME in the private myGamePreferences file.
 */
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
        // Robolectric already ran onCreate before the test, so it is called again by hand to redo
        // the loader setup that destroy just undid.
        app.onCreate();

        assertTrue(ImageLoader.getInstance().isInited());
        PreferenceManager.setUserName("Asha");
        assertEquals("Asha", app.getSharedPreferences("myGamePreferences", Context.MODE_PRIVATE)
                .getString("USER_NAME", null));
    }
}
