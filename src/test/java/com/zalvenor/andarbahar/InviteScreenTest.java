/*
 * Tests the invite list and the notifications list. Each screen is started through open with the
 * extras a caller would pass. position polls until an adapter item equals a given text, which lets
 * the test wait for lists that fill after the screen starts. One test invites another connected
 * player from the table's list and checks that player's notification count. The other reads
 * notifications before and after an invite arrives.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The invite screen and the notifications screen where an invite arrives. */
@RunWith(RobolectricTestRunner.class)
public class InviteScreenTest extends AppHarness {
    static <T extends android.app.Activity> T open(Class<T> screen, Intent extras) {
        // setClass changes the given intent in place and returns it. The activity is then built
        // fully through setup().
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** The list position that shows this text, once the list holds it. */
    static int position(ListView list, String text) throws Exception {
        // A one-element array lets the lambda write the index. If the text appears more than once,
        // the last position wins.
        int[] found = {-1};
        AppHarness.runUntil(() -> {
            // The adapter may still be null on early polls, so the loop checks it on each step.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i).equals(text))
                    found[0] = i;
            return found[0] >= 0;
        });
        return found[0];
    }

    @Test
    public void playersPickedFromTheListAreInvitedFromTheDashboardOrTheTable() throws Exception {
        Players.login();
        try (Players.Other other = new Players.Other()) {
            // With Facebook set to true, no DATA extra is passed. The title must be the Facebook
            // invite string, and the other player's name must still appear in the list.
            InviteScreen facebook = open(InviteScreen.class, new Intent().putExtra("Facebook", true));
            assertEquals(facebook.getString(R.string.invite_facebook),
                    text(facebook.findViewById(R.id.title)));
            position(facebook.findViewById(R.id.listview), other.name);

            Players.sitAtPrivateTable();
            // From the table, the list comes from the fetched invite list, passed as DATA.
            String data = Players.fetch(1038, app.gameClient::requestInviteList);
            InviteScreen table = open(InviteScreen.class,
                    new Intent().putExtra("Facebook", false).putExtra("DATA", data));
            ListView list = table.findViewById(R.id.listview);
            int at = position(list, other.name);
            // performItemClick needs a row view, so the adapter builds one for position at.
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            table.findViewById(R.id.invite_btn).performClick();
            // The invited player is told of exactly one notification.
            assertEquals(1, other.await("NOTI_COUNT").getInt("count"));
            assertEquals(table.getString(R.string.invite_sent), ShadowToast.getTextOfLatestToast());
            assertTrue(table.isFinishing());
        }
    }

    @Test
    public void notificationsShowNoDataOrTheInvitesReceived() throws Exception {
        String uid = Players.login().getString("uid");
        String data = Players.fetch(1033, app.gameClient::requestNotifications);
        NotificationsScreen empty = open(NotificationsScreen.class, new Intent().putExtra("DATA", data));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());

        try (Players.Other other = new Players.Other()) {
            // Another player invites this uid. The app's own notification count reaching one shows
            // the invite arrived before notifications are fetched again.
            other.send("INVITE", "list", new JSONArray().put(uid));
            AppHarness.runUntil(() -> app.notificationCount == 1);
            data = Players.fetch(1033, app.gameClient::requestNotifications);
            NotificationsScreen fromTable = open(NotificationsScreen.class,
                    new Intent().putExtra("DATA", data).putExtra("isFromPlaying", true));
            // With an invite present, the no-data view is gone and the first row names the
            // inviter.
            assertEquals(View.GONE, fromTable.findViewById(R.id.no_data).getVisibility());
            assertEquals(other.name + " invited you to play",
                    ((ListView) fromTable.findViewById(R.id.listview)).getAdapter().getItem(0));
        }
    }
}
