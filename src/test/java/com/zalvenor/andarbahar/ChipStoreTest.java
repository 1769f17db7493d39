/*
 * Tests ChipStore's offers and purchases against the game server. setUp logs in a new guest,
 * stores the store reply (1044) in JR.chipStoreData and opens the store. buy taps a price, waits
 * for the popup the purchase ends in, reads its text and presses OK.
 * IabHelper.completeNextPurchaseForTest makes the next billing flow complete with the given order
 * and signature; with no queued purchase the flow fails. Credits are checked both in the stored
 * chips and in the server's profile.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.billing.util.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import extra.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class ChipStoreTest extends AppHarness {
    static final String SUCCESS = "Purchase successfully.\nChips added in your account.";
    static final String FAILURE = "Your chips could not be added.\nPlease try again";

    ChipStore store;

    /** The player's chips as the server has them now. */
    long serverChips() throws Exception {
        // The profile reply (1021) for the stored uid holds the server's chip count under
        // data.chips.
        String profile = Players.fetch(1021, () -> app.gameClient.requestUserProfile(PreferenceManager.getStoredUserId()));
        return new JSONObject(profile).getJSONObject("data").getLong("chips");
    }

    /** A new guest, with the store's data fetched into JR as its callers fetch it. */
    @Before
    public void setUp() throws Exception {
        Players.login();
        app.chipStoreData = Players.fetch(1044, app.gameClient::requestChipStore);
        store = Robolectric.buildActivity(ChipStore.class).setup().get();
    }

    /** The store's view of this id name. */
    View view(String name) {
        // Ids are looked up by name so that the six packs can be checked in a loop.
        return store.findViewById(store.getResources().getIdentifier(name, "id", store.getPackageName()));
    }

    /** Taps a price, waits for the popup the purchase ends in (not the loader) and gives its text after OK. */
    String buy(String price) throws Exception {
        view(price).performClick();
        Dialog popup = popupWith(R.id.text);
        String shown = text(popup.findViewById(R.id.text));
        popup.findViewById(R.id.button1).performClick();
        return shown;
    }

    @Test
    public void theStoreShowsPacksAndOfferAndOnlyAPurchaseTheBillingCompletesIsCredited() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Pack i holds 10000·i² chips for $i².99: pack 2 is 40,000 chips for $4.99, and pack 6
            // is 360,000 for $36.99.
            assertEquals(String.format(java.util.Locale.US, "%,d", 10000 * i * i), text(view("chip_value" + i)));
            assertEquals("$" + i * i + ".99", text(view("price" + i)));
        }
        assertEquals("50.0 K", text(view("special_chips_value1")));
        assertEquals("50.0 K", text(view("special_chips_value2")));
        assertEquals("You get 1.0 L in", text(view("special_text")));
        assertEquals("$4.99", text(view("special_price")));
        long chips = PreferenceManager.getChips();

        // With no purchase queued, billing does not complete, so the failure popup shows and
        // nothing is credited.
        assertEquals(FAILURE, buy("price2"));

        IabHelper.completeNextPurchaseForTest("order-" + System.nanoTime(), "signature");
        assertEquals(SUCCESS, buy("price2"));
        // Pack 2 credits 10000·2² = 40,000 chips; the stored chips change after the popup, so the
        // test waits for them before asking the server.
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips + 40000);
        assertEquals(chips + 40000, serverChips());
    }

    @Test
    public void aPurchaseTheServerRefusesShowsTheFailurePopupAndCreditsNothing() throws Exception {
        String order = "order-" + System.nanoTime();
        // The special offer credits 100,000 chips.
        long chips = PreferenceManager.getChips() + 100000;
        IabHelper.completeNextPurchaseForTest(order, "signature");
        assertEquals(SUCCESS, buy("special_price"));
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips);

        // The order id is reused, so the server refuses the purchase and the server's chips stay
        // as they were after the first purchase.
        IabHelper.completeNextPurchaseForTest(order, "signature");
        assertEquals(FAILURE, buy("price1"));
        assertEquals(chips, serverChips());
    }
}
