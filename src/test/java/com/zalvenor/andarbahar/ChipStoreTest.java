package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.billing.util.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import extra.JR;
import extra.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class ChipStoreTest {
    static final String SUCCESS = "Purchase successfully.\nChips added in your account.";
    static final String FAILURE = "Your chips could not be added.\nPlease try again";

    Map<Integer, String> replies;
    ChipStore store;

    /**
     * A new guest logs in through the app's client as LoginActivity has it do (Players.login); each
     * later reply's text lands in the map under its code while JR holds its handler.
     */
    static Map<Integer, String> login() throws Exception {
        AppHarness.start();
        Players.login();
        Map<Integer, String> replies = new ConcurrentHashMap<>();
        listen(replies);
        return replies;
    }

    static void listen(Map<Integer, String> replies) {
        JR.getInstance().handler = new Handler(Looper.getMainLooper(), msg -> replies.put(msg.what, "" + msg.obj) == null);
    }

    /** The player's chips as the server has them now. */
    static long serverChips(Map<Integer, String> replies) throws Exception {
        listen(replies);
        replies.remove(1021);
        JR.getInstance().gameClient.requestUserProfile(PreferenceManager.getStoredUserId());
        AppHarness.runUntil(() -> replies.containsKey(1021));
        return new JSONObject(replies.get(1021)).getJSONObject("data").getLong("chips");
    }

    @Before
    public void setUp() throws Exception {
        replies = login();
        JR.getInstance().gameClient.requestChipStore();
        AppHarness.runUntil(() -> replies.containsKey(1044));
        JR.getInstance().chipStoreData = replies.get(1044);
        store = Robolectric.buildActivity(ChipStore.class).setup().get();
    }

    String text(String name) {
        return ((TextView) store.findViewById(store.getResources().getIdentifier(name, "id", store.getPackageName())))
                .getText().toString();
    }

    /** Taps a price, waits for the popup the purchase ends in (not the loader) and gives its text after OK. */
    String buy(String price) throws Exception {
        store.findViewById(store.getResources().getIdentifier(price, "id", store.getPackageName())).performClick();
        AppHarness.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        String shown = ((TextView) popup.findViewById(R.id.text)).getText().toString();
        popup.findViewById(R.id.button1).performClick();
        return shown;
    }

    @Test
    public void theStoreShowsPacksAndOfferAndOnlyAPurchaseTheBillingCompletesIsCredited() throws Exception {
        for (int i = 1; i <= 6; i++) {
            assertEquals(String.format(java.util.Locale.US, "%,d", 10000 * i * i), text("chip_value" + i));
            assertEquals("$" + i * i + ".99", text("price" + i));
        }
        assertEquals("50.0 K", text("special_chips_value1"));
        assertEquals("50.0 K", text("special_chips_value2"));
        assertEquals("You get 1.0 L in", text("special_text"));
        assertEquals("$4.99", text("special_price"));
        long chips = PreferenceManager.getChips();

        assertEquals(FAILURE, buy("price2"));

        IabHelper.completeNextPurchaseForTest("order-" + System.nanoTime(), "signature");
        assertEquals(SUCCESS, buy("price2"));
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips + 40000);
        assertEquals(chips + 40000, serverChips(replies));
    }

    @Test
    public void aPurchaseTheServerRefusesShowsTheFailurePopupAndCreditsNothing() throws Exception {
        String order = "order-" + System.nanoTime();
        long chips = PreferenceManager.getChips() + 100000;
        IabHelper.completeNextPurchaseForTest(order, "signature");
        assertEquals(SUCCESS, buy("special_price"));
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips);

        IabHelper.completeNextPurchaseForTest(order, "signature");
        assertEquals(FAILURE, buy("price1"));
        assertEquals(chips, serverChips(replies));
    }
}
