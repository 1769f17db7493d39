/*
 * Checks the gift screen against a private table where two other players have also sat down. open
 * starts the screen with a chosen uid as giftUserId; the screen reads the list already stored in
 * app.giftData. The test fetches that list and sets the player count the prices depend on. It then
 * sends one gift to a single player and one to the whole table, and finally edits the stored list
 * so that one category is empty.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftScreenTest extends AppHarness {
    /** Started as the table starts it, with the gift list fetched into JR.giftData. */
    GiftScreen open(String giftUserId) {
        return Robolectric.buildActivity(GiftScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftScreen.class).putExtra("giftUserId", giftUserId))
                .setup().get();
    }

    @Test
    public void aGiftChosenFromItsCategoryGoesToOnePlayerOrToTheTableAtThePricesShown() throws Exception {
        Players.login();
        // try-with-resources closes both extra players at the end, even when an assertion fails.
        try (Players.Other first = new Players.Other(); Players.Other second = new Players.Other()) {
            String tid = Players.sitAtPrivateTable();
            // Each extra player joins the table by its id and waits for the TABLE reply before the
            // gift list is fetched.
            for (Players.Other other : new Players.Other[] {first, second}) {
                other.send("STR", "tid", tid);
                other.await("TABLE");
            }
            app.giftData = Players.fetch(1046, app.gameClient::requestGiftList);
            app.playerCount = 3; // the table counts the seats it draws

            GiftScreen screen = open(first.uid);
            LinearLayout tabs = screen.findViewById(R.id.linear_scroll);
            // Two category tabs, the second named Flowers. Before any pick, the screen shows the
            // first gift's prices.
            assertEquals(2, tabs.getChildCount());
            assertEquals("Flowers", text(tabs.getChildAt(1).findViewById(R.id.name)));
            // With playerCount 3, the send-to-all price is twice the single price: 100 gives 200
            // here, and 400 gives 800 below.
            assertEquals("100", text(screen.findViewById(R.id.send_value1)));
            assertEquals("200", text(screen.findViewById(R.id.send_all_value2)));

            tabs.getChildAt(1).performClick();
            GridView grid = screen.findViewById(R.id.gridView);
            // The grid fills after the tab click, so the wait checks both the cell count and the
            // second cell's price.
            AppHarness.runUntil(() -> grid.getChildCount() == 2
                    && text(grid.getChildAt(1).findViewById(R.id.chips_value)).equals("400"));
            grid.getChildAt(1).performClick();
            assertEquals("400", text(screen.findViewById(R.id.send_value1)));
            assertEquals("800", text(screen.findViewById(R.id.send_all_value2)));
            // The cell is sized and centred, with no weight.
            LinearLayout.LayoutParams cell = (LinearLayout.LayoutParams) grid.getChildAt(1)
                    .findViewById(R.id.main_layout).getLayoutParams();
            assertEquals(0f, cell.weight, 0f);
            assertEquals(Gravity.CENTER, cell.gravity);
            // A single send arrives at that player as a private GIFT whose oid is their uid and
            // whose image is the chosen cell's.
            screen.findViewById(R.id.send_btn).performClick();
            JSONObject gift = first.await("GIFT");
            assertEquals("private", gift.getString("type"));
            assertEquals(first.uid, gift.getString("oid"));
            assertEquals("gift/4.png", gift.getString("gift"));
            assertTrue(screen.isFinishing());

            // A fresh screen with nothing picked sends the first gift to the whole table. The
            // first player still gets it because they sit at the table.
            open(first.uid).findViewById(R.id.send_all_btn).performClick();
            gift = first.await("GIFT");
            assertEquals("table", gift.getString("type"));
            assertEquals("gift/1.png", gift.getString("gift"));

            // A category with no gifts leaves those shown, and the send goes on with them.
            JSONObject data = new JSONObject(app.giftData);
            // Empties the second category's gift list in a copy of the stored JSON and stores the
            // copy back, so the next screen reads the edited data.
            data.getJSONObject("data").getJSONArray("list").getJSONObject(1).put("list", new JSONArray());
            app.giftData = data.toString();
            screen = open(first.uid);
            ((LinearLayout) screen.findViewById(R.id.linear_scroll)).getChildAt(1).performClick();
            assertEquals("100", text(screen.findViewById(R.id.send_value1)));
            screen.findViewById(R.id.send_btn).performClick();
            // The send still uses the first category's gift that stayed shown.
            assertEquals("gift/1.png", first.await("GIFT").getString("gift"));
        }
    }
}
