/*
 * Runs BuddiesScreen against the game server with real players. Three other players add the
 * logged-in player as a buddy; one of them sits at a private table and another is then blocked.
 * open fetches the buddy list reply (1028) and builds the screen with it the way Dashboard or the
 * table does. cell waits for the grid cell with a given name. reload feeds a crafted 1028 reply
 * straight into the screen's handler. The test walks through listing, removal, the block tab and
 * unblocking, joining a buddy's table, inviting from the table, and a reload that arrives while a
 * tab shows nothing.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuddiesScreenTest extends AppHarness {
    /** Started as Dashboard (isFromPlaying false) or the table (true) starts it on 1028. */
    BuddiesScreen open(boolean isFromPlaying) throws Exception {
        // The request's reply comes back as a string and goes to the screen unchanged as its DATA
        // extra.
        String data = Players.fetch(1028, app.gameClient::requestBuddyList);
        return Robolectric.buildActivity(BuddiesScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), BuddiesScreen.class)
                        .putExtra("isFromPlaying", isFromPlaying).putExtra("DATA", data)).setup().get();
    }

    /** The grid's cell that shows this name, once laid out. */
    static View cell(BuddiesScreen screen, String name) throws Exception {
        ViewGroup grid = screen.findViewById(R.id.gridView);
        // A one-slot array lets the lambda hand back the cell, since a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        AppHarness.runUntil(() -> {
            // Every pass scans all the laid-out children, so the condition becomes true once the
            // grid has built that cell.
            for (int i = 0; i < grid.getChildCount(); i++)
                if (text(grid.getChildAt(i).findViewById(R.id.name)).equals(name))
                    found[0] = grid.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void buddiesAreListedRemovedUnblockedJoinedAtTheirTableAndInvited() throws Exception {
        String uid = Players.login().getString("uid");
        try (Players.Other seated = new Players.Other(); Players.Other blocked = new Players.Other();
                Players.Other removed = new Players.Other()) {
            // The seated player opens a private table; its TABLE reply gives the tid that joining
            // must carry.
            seated.send("PVT", "bv", 100, "speed", "slow");
            String tid = seated.await("TABLE").getString("_id");
            // Each player sends a buddy request to the logged-in player and waits for its
            // acknowledgement, so all three are on the list before it is fetched.
            for (Players.Other other : new Players.Other[] {seated, blocked, removed}) {
                other.send("ADD_BUDDY", "uid", uid);
                other.await("ADD_BUDDY");
            }
            // The block goes through the client's own request (1036), and the test waits for its
            // reply.
            Players.fetch(1036, () -> app.gameClient.blockBuddy(blocked.uid));

            BuddiesScreen screen = open(false);
            View atTable = cell(screen, seated.name), free = cell(screen, removed.name);
            // The seated buddy shows the online icon and can be joined, but coming from Dashboard
            // (isFromPlaying false) cannot be invited; the buddy who is not at a table cannot be
            // joined.
            assertEquals(R.drawable.online,
                    shadowOf(((ImageView) atTable.findViewById(R.id.online)).getDrawable()).getCreatedFromResId());
            assertTrue(atTable.findViewById(R.id.join_table).isEnabled());
            assertFalse(free.findViewById(R.id.join_table).isEnabled());
            assertFalse(atTable.findViewById(R.id.invite).isEnabled());
            assertCentredWithNoWeight(atTable);

            free.findViewById(R.id.close).performClick();
            GridView grid = screen.findViewById(R.id.gridView);
            // Closing the removed buddy's cell leaves one row, the seated buddy, because the
            // blocked one belongs to the other tab.
            AppHarness.runUntil(() -> grid.getAdapter().getCount() == 1);

            screen.findViewById(R.id.block).performClick();
            cell(screen, blocked.name).findViewById(R.id.unblock).performClick();
            // The unblock reply reloads the list; the loader stays up until the reload arrives.
            AppHarness.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Once unblocked, the block tab has no rows, so its no-data view shows.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data).getVisibility());

            screen.findViewById(R.id.buddies).performClick();
            cell(screen, seated.name).findViewById(R.id.join_table).performClick();
            // The start is read without waiting: the join starts PlayingActivity in the click
            // itself, with an STR message for the buddy's tid, and finishes the screen.
            Intent join = shadowOf(screen).getNextStartedActivity();
            assertEquals(PlayingActivity.class.getName(), join.getComponent().getClassName());
            assertEquals("{\"en\":\"STR\",\"data\":{\"tid\":\"" + tid + "\"}}", join.getStringExtra("DATA"));
            assertTrue(screen.isFinishing());

            // Opened from the table, the invite button is usable; the seated player receives it as
            // a notification count of 1.
            BuddiesScreen fromTable = open(true);
            cell(fromTable, seated.name).findViewById(R.id.invite).performClick();
            JSONObject invited = seated.await("NOTI_COUNT");
            assertEquals(1, invited.getInt("count"));

            // A reload that comes while a tab shows nothing puts that tab's list in the grid,
            // which still holds the other tab's.
            Players.fetch(1036, () -> app.gameClient.blockBuddy(blocked.uid));
            // Blocked again, the fetched list holds the blocked row; noneBlocked is a deep copy
            // made by parsing the text, so removing rows from it leaves withBlocked untouched.
            JSONObject withBlocked = new JSONObject(Players.fetch(1028, app.gameClient::requestBuddyList));
            JSONObject noneBlocked = new JSONObject(withBlocked.toString());
            JSONArray list = noneBlocked.getJSONObject("data").getJSONArray("list");
            // Rows are removed from the end, so removing one does not shift the indices still to
            // be checked.
            for (int i = list.length() - 1; i >= 0; i--)
                if (list.getJSONObject(i).getString("s").equals("bl"))
                    list.remove(i);
            // The grid first gets the full list. The block tab and then the buddies tab are shown.
            // A list with no blocked rows arrives. The block tab is shown again, and the full list
            // arrives once more. The blocked cell must still be centred with no weight.
            reload(fromTable, withBlocked);
            fromTable.findViewById(R.id.block).performClick();
            fromTable.findViewById(R.id.buddies).performClick();
            reload(fromTable, noneBlocked);
            fromTable.findViewById(R.id.block).performClick();
            reload(fromTable, withBlocked);
            assertCentredWithNoWeight(cell(fromTable, blocked.name));
        }
    }

    /** The reply to a buddy list request, as the server sends it. */
    static void reload(BuddiesScreen screen, JSONObject reply) {
        // The reply string rides as the message's obj under what 1028, and the screen's handler
        // processes it at once.
        screen.handler.dispatchMessage(Message.obtain(null, 1028, reply.toString()));
    }

    static void assertCentredWithNoWeight(View cell) {
        // The cell's main layout must keep weight 0 and centre gravity, whichever list last filled
        // the grid.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.findViewById(R.id.main_layout).getLayoutParams();
        assertEquals(0f, params.weight, 0f);
        assertEquals(Gravity.CENTER, params.gravity);
    }
}
