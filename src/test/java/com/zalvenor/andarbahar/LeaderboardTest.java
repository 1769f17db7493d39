/*
 * Tests the leaderboard screen. open fetches the global list through the game client and starts
 * the screen with it as DATA. row finds a shown row by its name text, or gives null. One test adds
 * a buddy and compares the global and friends tabs. The other posts an empty list straight to the
 * app's handler and expects the no-data view.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends AppHarness {
    /**
     * Set by open; a test must call open before row or any view lookup.
     */
    Leaderboard screen;

    void open() throws Exception {
        // The DATA string is fetched before the activity is built, so the screen starts with the
        // list already in hand.
        String data = Players.fetch(1022, () -> app.gameClient.requestLeaderboard("global"));
        screen = Robolectric.buildActivity(Leaderboard.class,
                new Intent(RuntimeEnvironment.getApplication(), Leaderboard.class).putExtra("DATA", data)).setup().get();
    }

    /** The row of the list that shows this name. */
    View row(String name) {
        ListView list = screen.findViewById(R.id.listview);
        // Only rows currently laid out as children are searched, so a name scrolled off screen
        // reads as absent.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i).findViewById(R.id.name)).equals(name))
                return list.getChildAt(i);
        return null;
    }

    @Test
    public void globalAndFriendsTabsListThePlayersWithTheOwnRowMarked() throws Exception {
        JSONObject me = Players.login();
        try (Players.Other buddy = new Players.Other(); Players.Other stranger = new Players.Other()) {
            // The buddy adds this player and waits for its ADD_BUDDY reply before the list is
            // fetched, so the friendship already exists.
            buddy.send("ADD_BUDDY", "uid", me.getString("uid"));
            buddy.await("ADD_BUDDY");
            open();
            ListView list = screen.findViewById(R.id.listview);
            AppHarness.runUntil(() -> list.getChildCount() > 0);
            assertEquals("1.", text(list.getChildAt(0).findViewById(R.id.rank_txt)));
            // At least three players are on the global list: this one, the buddy and the stranger.
            // Players from other tests may add more.
            assertTrue(list.getAdapter().getCount() >= 3);

            screen.findViewById(R.id.friends).performClick();
            // The friends tab holds two entries, this player and the buddy; the stranger must not
            // appear.
            AppHarness.runUntil(() -> list.getAdapter().getCount() == 2 && row(buddy.name) != null);
            assertNull(row(stranger.name));
            // Only the player's own row has a background on its name layout. The buddy's row has
            // none and shows the online icon.
            assertNotNull(row(me.getString("un")).findViewById(R.id.name_layout).getBackground());
            View other = row(buddy.name);
            assertNull(other.findViewById(R.id.name_layout).getBackground());
            assertEquals(R.drawable.online,
                    shadowOf(((ImageView) other.findViewById(R.id.online)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void anEmptyListShowsNoData() throws Exception {
        Players.login();
        open();
        // A reply with status 1 and an empty list, sent under the same code the list was fetched
        // with, without going through the server.
        app.handler.obtainMessage(1022, "{\"status\":1,\"data\":{\"list\":[]}}").sendToTarget();
        AppHarness.runUntil(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
    }
}
