/*
 * Opens ChatScreen with the extras the table or a profile gives it. Another real player at the
 * same private table shows what is sent. A tapped preset phrase goes out as a table chat from the
 * logged-in uid and closes the screen. Typed text goes privately to the named user with its spaces
 * trimmed. Text of nothing but spaces sends nothing and leaves the screen open. A destroyed screen
 * must clear the static handler.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends AppHarness {
    /** Started as the table (Private false) or another player's profile (Private true, User) starts it. */
    ChatScreen open(Intent extras) {
        // setClass keeps whatever extras the caller put on the intent and points it at ChatScreen.
        return Robolectric.buildActivity(ChatScreen.class,
                extras.setClass(RuntimeEnvironment.getApplication(), ChatScreen.class)).setup().get();
    }

    @Test
    public void aPresetPhraseGoesToTheTableAndTypedTextPrivatelyButNeverAnEmptyText() throws Exception {
        String uid = Players.login().getString("uid");
        try (Players.Other other = new Players.Other()) {
            // The other player joins the table the logged-in player sits at, so table chats reach
            // it.
            other.send("STR", "tid", Players.sitAtPrivateTable());
            other.await("TABLE");

            ChatScreen table = open(new Intent().putExtra("Private", false));
            GridView phrases = table.findViewById(R.id.gridView1);
            // More than one child means the phrase at index 1 has been laid out and can be tapped.
            AppHarness.runUntil(() -> phrases.getChildCount() > 1);
            String phrase = table.getResources().getStringArray(R.array.chat_texts)[1];
            assertEquals(phrase, text(phrases.getChildAt(1).findViewById(R.id.chat_text)));
            phrases.getChildAt(1).performClick();
            JSONObject chat = other.await("CHAT");
            assertEquals("table", chat.getString("type"));
            assertEquals(uid, chat.getString("uid"));
            assertEquals(phrase, chat.getString("msg"));
            assertTrue(table.isFinishing());

            ChatScreen direct = open(new Intent().putExtra("Private", true).putExtra("User", other.uid));
            EditText input = direct.findViewById(R.id.edit_chat);
            input.setText("   ");
            direct.findViewById(R.id.send).performClick();
            // Three spaces count as empty: nothing is sent and the screen stays open.
            assertFalse(direct.isFinishing());
            input.setText(" See you at the table ");
            direct.findViewById(R.id.send).performClick();
            chat = other.await("CHAT");
            assertEquals("private", chat.getString("type"));
            // The leading and trailing spaces are trimmed before sending.
            assertEquals("See you at the table", chat.getString("msg"));
            assertTrue(direct.isFinishing());

            // A closed chat screen is let go of.
            Robolectric.buildActivity(ChatScreen.class, new Intent(RuntimeEnvironment.getApplication(), ChatScreen.class)
                    .putExtra("Private", false)).setup().pause().stop().destroy();
            // Destroying the screen nulls the static handler, so no message can reach a finished
            // screen.
            assertNull(ChatScreen.handler);
        }
    }
}
