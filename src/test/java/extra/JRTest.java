/*
 * Checks the JR singleton's helpers on their own: the crore, lakh and thousand count labels,
 * rebuilding an interstitial ad after a failed load, resolving picture URLs against baseUrl, the
 * network check, and scaling against the design size. Every test uses the one shared instance, so
 * the tests that change its public fields or the default locale restore them in finally blocks,
 * keeping later tests independent of the order they run in.
 */
package extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JRTest {
    /**
     * All tests act on this one object, the same instance the app uses.
     */
    private final JR jr = JR.getInstance();

    @Test
    public void formatCountUsesCroreLakhThousandOrPlain() {
        // 30000000 / 10000000 = 3, shown with one decimal as 3.0 C.
        assertEquals("3.0 C", jr.formatCount(30000000));
        // 12345678 / 10000000 = 1.2345678, rounded to two decimals as 1.23.
        assertEquals("1.23 C", jr.formatCount(12345678));
        assertEquals("2.5 L", jr.formatCount(250000));
        assertEquals("1.0 L", jr.formatCount(100000));
        assertEquals("1.5 K", jr.formatCount(1500));
        // Rounds to two decimals, which can reach a whole number.
        assertEquals("2.0 K", jr.formatCount(1999));
        // Below 1000 the count is printed plainly, with no suffix.
        assertEquals("999", jr.formatCount(999));

        // A locale that writes a decimal comma gives the same labels.
        Locale saved = Locale.getDefault();
        // The saved default locale is put back even when the assert fails, so other tests keep
        // their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2.5 L", jr.formatCount(250000));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void anInterstitialThatFailedToLoadIsBuiltAndLoadedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        jr.showInterstitial(context);
        // The ad is a private field of JR, so reflection reads the one that showInterstitial
        // built.
        Field adField = JR.class.getDeclaredField("interstitialAd");
        adField.setAccessible(true);
        InterstitialAd failed = (InterstitialAd) adField.get(jr);
        // The load fails as with no network: the ad stays unloaded and its listener is told.
        Field loadedField = InterstitialAd.class.getDeclaredField("loaded");
        loadedField.setAccessible(true);
        // Forcing loaded to false and then calling the listener's failure callback with an error
        // code reproduces a failed load without a network.
        loadedField.set(failed, false);
        Field listenerField = InterstitialAd.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        ((AdListener) listenerField.get(failed)).onAdFailedToLoad(2);

        // This second call must see the failure and build a new ad instead of reusing the failed
        // one.
        jr.showInterstitial(context);
        InterstitialAd next = (InterstitialAd) adField.get(jr);
        assertNotSame(failed, next);
        assertTrue(next.isLoaded());
    }

    @Test
    public void resolveUrlDefaultsKeepsAbsoluteAndPrefixesRelative() {
        String saved = jr.baseUrl;
        jr.baseUrl = "http://127.0.0.1:8080/";
        try {
            // An empty path falls back to a default https address instead of the base URL.
            assertTrue(jr.resolveUrl("").startsWith("https://"));
            assertEquals("https://x/p.png", jr.resolveUrl("https://x/p.png"));
            // A relative path is expected as baseUrl followed directly by the path.
            assertEquals("http://127.0.0.1:8080/pics/p.png", jr.resolveUrl("pics/p.png"));
        } finally {
            jr.baseUrl = saved;
        }
    }

    @Test
    public void networkIsAvailableOnlyWhenMobileOrWifiIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks start disconnected so that each later step changes exactly one of them.
        setState(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        setState(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertFalse(jr.isNetworkAvailable(context));

        setState(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(jr.isNetworkAvailable(context));

        setState(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        setState(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertTrue(jr.isNetworkAvailable(context));

        // A null context gives false instead of an exception.
        assertFalse(jr.isNetworkAvailable(null));
    }

    private static void setState(ConnectivityManager cm, int type, NetworkInfo.State state) {
        boolean connected = state == NetworkInfo.State.CONNECTED;
        // Builds a NetworkInfo for the type with the matching detailed state; only the state
        // differs between calls, the other arguments stay fixed.
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state));
    }

    @Test
    public void scalingFollowsTheDesignSize() {
        int savedWidth = jr.designWidth, savedHeight = jr.designHeight;
        try {
            jr.designWidth = 360;
            jr.designHeight = 1920;
            // With these design sizes the expected results fix the factors: 100 px across becomes
            // 50, 100 px down becomes 150, and the float height scale is the same 1.5.
            assertEquals(50, jr.scaleWidthPx(100));
            assertEquals(150, jr.scaleHeightPx(100));
            assertEquals(1.5f, jr.scaleHeight(1f), 0f);
        } finally {
            jr.designWidth = savedWidth;
            jr.designHeight = savedHeight;
        }
    }
}
