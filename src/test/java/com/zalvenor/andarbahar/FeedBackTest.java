/*
 * Drives the feedback screen through Robolectric. A signed-in player presses send with each field
 * still empty in turn, and then with all three filled. The test then reads what the shared server
 * recorded for that player's uid. received filters the server's feedback list while holding the
 * server's monitor, so the scan does not overlap other code synchronised on the same object.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends AppHarness {

    /**
     * Returns every recorded entry whose uid matches, in the server's stored order. optString
     * gives an empty string when an entry has no uid, so such entries only match an empty uid.
     */
    static List<JSONObject> received(String uid) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (AppHarness.server) {
            for (JSONObject entry : AppHarness.server.feedback)
                if (entry.optString("uid").equals(uid))
                    found.add(entry);
        }
        return found;
    }

    @Test
    public void eachEmptyFieldShowsItsErrorAndOnlyAFullFormIsSent() throws Exception {
        String uid = Players.login().getString("uid");
        // Dashboard's settings dialog starts it with no extras.
        FeedBack screen = Robolectric.buildActivity(FeedBack.class).setup().get();
        // The send button's top margin must be 50 width units after the app's scaling.
        assertEquals(app.scaleWidthPx(50),
                ((LinearLayout.LayoutParams) screen.findViewById(R.id.send).getLayoutParams()).topMargin);
        EditText[] fields = {screen.findViewById(R.id.name), screen.findViewById(R.id.email),
                screen.findViewById(R.id.comment)};
        String[] values = {"Asha", "asha@example.com", " More private tables, please "};
        // Order matters: on pass i, the fields before i are already filled, so the error can only
        // come from field i. The screen must stay open after each refused send.
        for (int i = 0; i < fields.length; i++) {
            screen.findViewById(R.id.send).performClick();
            assertNotNull(fields[i].getError());
            assertFalse(screen.isFinishing());
            fields[i].setText(values[i]);
        }
        screen.findViewById(R.id.send).performClick();
        assertTrue(screen.isFinishing());
        // The full send is asynchronous, so the test polls until an entry for this uid arrives.
        // The size check then shows that only one was recorded.
        AppHarness.runUntil(() -> !received(uid).isEmpty());
        JSONObject sent = received(uid).get(0);
        assertEquals(1, received(uid).size());
        assertEquals("Asha", sent.getString("name"));
        assertEquals("asha@example.com", sent.getString("email"));
        // The comment was typed with leading and trailing spaces, so this proves they are trimmed
        // before sending.
        assertEquals("More private tables, please", sent.getString("comment"));
    }
}
