/*
 * Runs the real PlayingActivity against the test server, with other players seated over sockets of
 * their own. Each test logs in the app's player and opens a table with the envelope a calling
 * screen would pass. It then drives rounds by sending requests as the other players and awaiting
 * their replies, while asserting on the activity's view arrays. Server round timings are changed
 * per test and restored in tearDown, which also closes the other sockets and releases the game
 * client, so one test's settings and seats do not carry into the next. In every test here, slot 4
 * of the seat arrays holds the app's own player.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.facebook.AccessToken;

import extra.PreferenceManager;

/**
 * The game table as a player meets it: the real PlayingActivity joined to a table of the stand-in
 * server the way its callers join it, with a second player at the table on a socket of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest extends AppHarness {

    /**
     * Server timings saved in setUp in the order startDelay, pickTime, betTime, dealTime,
     * resultTime; tearDown restores them by that index.
     */
    long[] timers;
    /**
     * Every player made by other(), closed in tearDown so no socket stays seated at a later test's
     * table.
     */
    final List<Players.Other> others = new ArrayList<Players.Other>();

    @Before
    public void setUp() throws Exception {
        timers = new long[] {server.startDelay, server.pickTime, server.betTime, server.dealTime, server.resultTime};
        // Stores the guest's uid, name, chips and picture, which the table then shows for the own
        // seat.
        Players.login();
    }

    @After
    public void tearDown() {
        server.startDelay = timers[0];
        server.pickTime = timers[1];
        server.betTime = timers[2];
        server.dealTime = timers[3];
        server.resultTime = timers[4];
        for (Players.Other other : others)
            other.close();
        // Releasing the game client ends the app's connection between tests; clearing the token
        // undoes the Facebook test's sign-in.
        app.gameClient.release();
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the table with the "DATA" envelope its caller builds and waits for the 1005 state. */
    PlayingActivity open(String data) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class).putExtra("DATA", data);
        // Kept in the field so tests can pause and resume the table around screens opened over it.
        controller = Robolectric.buildActivity(PlayingActivity.class, intent).setup();
        PlayingActivity table = controller.get();
        // The loader frame goes away once the table state has arrived, so callers get seats
        // already drawn.
        AppHarness.runUntil(() -> table.loaderFrame.getVisibility() == View.GONE);
        return table;
    }

    /** A picture the image loader has put in place (not a resource: no placeholder). */
    static boolean loaded(ImageView view) {
        // A drawable made from a resource is a placeholder; an id of 0 or less means the image
        // loader has replaced it with a downloaded picture.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0;
    }

    static int background(View view) {
        // The resource id the background was made from, or 0 when there is none, so it compares
        // directly with R.drawable ids.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Another player under this name, closed after the test. */
    Players.Other other(String name) throws Exception {
        // Constructing it logs in a new guest over its own socket.
        Players.Other other = new Players.Other();
        others.add(other);
        // Sets the name seen at seats, where only the first word shows, as Meera for Meera Shah.
        other.send("UPLOAD_PROFILE", "un", name, "pp", "avatar/2.png");
        // Waiting for the reply makes the profile change land before the caller joins any table.
        other.await("UPLOAD_PROFILE");
        return other;
    }

    @Test
    public void joiningDrawsEverySeatAndPlayersSittingDownAndLeaving() throws Exception {
        // A one minute start delay keeps each table idle, so only the seating is drawn.
        server.startDelay = 60000;
        // Play now, a listed table, a private table: the own seat is drawn bottom centre with the
        // stored chips, the empty seats invite.
        for (String data : new String[] {"{\"en\":\"PLAY\",\"data\":{}}",
                "{\"en\":\"PLAY\",\"data\":{\"bv\":1000,\"speed\":\"slow\"}}",
                "{\"en\":\"PVT\",\"data\":{\"bv\":500,\"speed\":\"fast\"}}"}) {
            PlayingActivity table = open(data);
            // The own seat's name label shows the stored chip count formatted by the app, not the
            // player's name.
            assertEquals(app.formatCount(PreferenceManager.getChips()), text(table.userName[4]));
            assertEquals(View.VISIBLE, table.userGift[4].getVisibility());
            // At a new table, every slot other than 4 is empty and reads Invite.
            for (int slot : new int[] {0, 1, 2, 3, 5})
                assertEquals("Invite", text(table.userName[slot]));
        }

        // A buddy's table, as the buddies list joins it, in the bet window of a round between
        // Meera (seat 0, andar) and Ravi (seat 1, bahar): the player sits at seat 2.
        server.startDelay = 300;
        // A one minute bet window keeps the round in betting while the table opens.
        server.betTime = 60000;
        Players.Other meera = other("Meera Shah"), ravi = other("Ravi Kumar");
        // Meera opens a private table and Ravi joins it by id; when asked to pick, Meera picks
        // card 9, so betting opens.
        meera.send("PVT", "bv", 100, "speed", "slow");
        String tid = meera.await("TABLE").getString("_id");
        ravi.send("STR", "tid", tid);
        meera.await("PICK");
        meera.send("CARD", "card", 9);
        meera.await("BET_OPEN");
        // Meera posts 100 on andar and Ravi 200 on bahar; Meera accepts Ravi's request by the
        // reqid pushed to her, so one pair is matched and Meera's request is still open.
        meera.send("REQUEST", "chips", 100, "mode", "a");
        meera.await("REQUEST");
        ravi.send("REQUEST", "chips", 200, "mode", "b");
        meera.send("ACCEPT", "reqid", meera.await("REQUEST").getInt("reqid"));
        meera.await("ACCEPT");
        // Joins by table id, as the buddies list does.
        PlayingActivity table = open("{\"en\":\"STR\",\"data\":{\"tid\":\"" + tid + "\"}}");
        // On this screen Meera's seat is drawn at slot 2 and Ravi's at slot 5.
        assertEquals("Meera", text(table.userName[2]));
        assertEquals("Ravi", text(table.userName[5]));
        // Pictures come from the image loader after the seats are drawn, so this waits rather than
        // asserting at once.
        AppHarness.runUntil(() -> loaded(table.userImage[2]) && loaded(table.userImage[4]));
        for (int slot : new int[] {0, 1, 3}) {
            assertEquals("Invite", text(table.userName[slot]));
            assertEquals(View.INVISIBLE, table.userGift[slot].getVisibility());
            // Empty seats show the invite drawable and hide the gift icon.
            assertEquals(R.drawable.invite, shadowOf(table.userImage[slot].getDrawable()).getCreatedFromResId());
        }
        // Seat tags show andar as A and bahar as B.
        assertEquals("A", text(table.userStatusTag[2]));
        assertEquals("B", text(table.userStatusTag[5]));
        // Meera's pick, 9, shows as card_9.
        assertEquals(R.drawable.card_9, background(table.openCard));
        // Meera's still-open request shows just its chips in her row.
        assertEquals("100", text(table.userBetText[2][0]));
        // A matched request stays in its poster's row and names the poster first: three letters of
        // each name, with the side in brackets.
        assertEquals("Rav(B) vs Mee(A)", text(table.userBetText[5][0]));
        // Joining mid bet window shows the betting bar at once; the progress view is waited for.
        assertEquals(View.VISIBLE, table.bottomLinear.getVisibility());
        AppHarness.runUntil(() -> table.squareProgressView.getVisibility() == View.VISIBLE);

        // Kiran joins the same table and is drawn at slot 3 with a gift icon.
        Players.Other kiran = other("Kiran Rao");
        kiran.send("STR", "tid", tid);
        AppHarness.runUntil(() -> text(table.userName[3]).equals("Kiran"));
        assertEquals(View.VISIBLE, table.userGift[3].getVisibility());
        // Closing Kiran's socket frees the seat; it must turn back to Invite, with no gift icon,
        // while Ravi's seat stays as it was.
        kiran.close();
        AppHarness.runUntil(() -> text(table.userName[3]).equals("Invite"));
        assertEquals(View.INVISIBLE, table.userGift[3].getVisibility());
        assertEquals("Ravi", text(table.userName[5]));
    }

    /**
     * The table under test; meera() reads seat names from it, so it must be set first.
     */
    PlayingActivity table;
    ActivityController<PlayingActivity> controller;

    /** A private table as PrivateTable opens it: the player sits at seat 0 (slot 4). */
    static final String PRIVATE = "{\"en\":\"PVT\",\"data\":{\"bv\":100,\"speed\":\"slow\"}}";

    /** Meera finds the player's table in her buddies list and joins it (seat 1, slot 3). */
    Players.Other meera() throws Exception {
        Players.Other meera = other("Meera Shah");
        // Meera adds the player as a buddy, then joins the tid of the first entry in her buddies
        // list, which is the player's table.
        meera.send("ADD_BUDDY", "uid", PreferenceManager.getStoredUserId());
        meera.send("BUDDIES");
        meera.send("STR", "tid", meera.await("BUDDIES").getJSONArray("list").getJSONObject(0).getString("tid"));
        // At a private table Meera's seat is drawn at slot 3, so the wait ends once she is shown
        // there.
        AppHarness.runUntil(() -> text(table.userName[3]).equals("Meera"));
        return meera;
    }

    /**
     * Short start, bet and deal phases with a two second result, so rounds move quickly.
     */
    void shortRounds() {
        server.startDelay = 1500;
        // A one minute pick window leaves the moment of the card choice to the test.
        server.pickTime = 60000;
        server.betTime = 1500;
        server.dealTime = 100;
        server.resultTime = 2000;
    }

    @Test
    public void theOpenCardIsPickedByTheSeatAskedAndShownToEveryone() throws Exception {
        shortRounds();
        table = open(PRIVATE);
        Players.Other meera = meera();
        // The player (seat 0) is asked first: the card panel opens and the tapped card goes to
        // everyone.
        AppHarness.runUntil(() -> table.cardSelectFrame.getVisibility() == View.VISIBLE);
        // numberButtons is zero-based: index 2 is card 3, which Meera receives as the string "3".
        table.numberButtons[2].performClick();
        assertEquals("3", meera.await("CARD").getString("card"));
        // The open card switches to card_3, and the card panel closes.
        AppHarness.runUntil(() -> background(table.openCard) == R.drawable.card_3);
        assertEquals(View.GONE, table.cardSelectFrame.getVisibility());

        // The next round asks Meera.
        AppHarness.runUntil(() -> table.messageText.getVisibility() == View.VISIBLE
                && text(table.messageText).equals("Wait... Meera is selecting card"));
        // While Meera picks, the player's card panel stays shut and only the wait message shows.
        assertEquals(View.GONE, table.cardSelectFrame.getVisibility());
        meera.send("CARD", "card", 7);
        AppHarness.runUntil(() -> background(table.openCard) == R.drawable.card_7);
        // Her pick clears the wait message.
        assertEquals(View.GONE, table.messageText.getVisibility());
    }

    /** The player picks the open card and the bet window opens. */
    void pickAndOpenBets(int card) throws Exception {
        // card is 1-based, so card 5 taps numberButtons[4].
        AppHarness.runUntil(() -> table.cardSelectFrame.getVisibility() == View.VISIBLE);
        table.numberButtons[card - 1].performClick();
        AppHarness.runUntil(() -> table.bottomLinear.getVisibility() == View.VISIBLE);
    }

    @Test
    public void betRequestsArePostedAcceptedCancelledAndShownUntilTheWindowCloses() throws Exception {
        shortRounds();
        // An eight second bet window leaves room for every bet step below before it closes.
        server.betTime = 8000;
        table = open(PRIVATE);
        Players.Other meera = meera();
        pickAndOpenBets(5);
        AppHarness.runUntil(() -> table.squareProgressView.getVisibility() == View.VISIBLE);
        // The bet starts at 100; two plus taps and one minus tap end at 200, so each tap moves it
        // by 100 here.
        assertEquals("100", text(table.bottomBetChip));
        table.plusChip.performClick();
        table.plusChip.performClick();
        table.minusChip.performClick();
        assertEquals("200", text(table.bottomBetChip));
        // Choosing bahar greys out the andar button.
        table.baharButton.performClick();
        assertEquals(R.drawable.andar_btn_disable, background(table.andarButton));
        // The request reaches Meera as chips 200 with mode b.
        table.betButton.performClick();
        JSONObject request = meera.await("REQUEST");
        assertEquals(200, request.getInt("chips"));
        assertEquals("b", request.getString("mode"));
        // A second request, on andar at 100, after one minus tap from 200.
        table.andarButton.performClick();
        table.minusChip.performClick();
        table.betButton.performClick();
        assertEquals("a", meera.await("REQUEST").getString("mode"));
        // The own seat lists both requests in posting order: row 0 bahar 200, then row 1 andar 100
        // with the close drawable for cancelling.
        AppHarness.runUntil(() -> table.userBetDetail[4][1].getVisibility() == View.VISIBLE);
        assertEquals("200", text(table.userBetText[4][0]));
        assertEquals(R.drawable.bahar_btn, background(table.userBetAb[4][0]));
        assertEquals("100", text(table.userBetText[4][1]));
        assertEquals(R.drawable.andar_btn, background(table.userBetAb[4][1]));
        assertEquals(R.drawable.closee, background(table.userBetChipSelect[4][1]));

        // Meera's open request is accepted from its row, and the row pairs the two players.
        meera.send("REQUEST", "chips", 100, "mode", "a");
        // Meera's request appears in row 0 of her slot 3.
        AppHarness.runUntil(() -> table.userBetDetail[3][0].getVisibility() == View.VISIBLE);
        assertEquals("100", text(table.userBetText[3][0]));
        assertEquals(R.drawable.andar_btn, background(table.userBetAb[3][0]));
        // Tapping another player's open row accepts it; the ACCEPT Meera receives carries the
        // player's uid as cid.
        table.userBetChipSelect[3][0].performClick();
        assertEquals(request.getString("uid"), meera.await("ACCEPT").getString("cid"));
        // The accepted row names Meera first as the poster, then the player.
        AppHarness.runUntil(() -> text(table.userBetText[3][0]).equals("Mee(A) vs Gue(B)"));
        // A matched row switches to the my_info drawable; tapping it later shows details instead
        // of accepting.
        assertEquals(R.drawable.my_info, background(table.userBetChipSelect[3][0]));

        // An own open request is cancelled from its row; the other moves up with its side.
        table.userBetChipSelect[4][0].performClick();
        // Tapping own row 0 sends a cancel for the bahar 200 request.
        meera.await("CANCEL");
        // The andar 100 request moves up from row 1 into row 0, and row 1 hides.
        AppHarness.runUntil(() -> table.userBetDetail[4][1].getVisibility() == View.GONE);
        assertEquals("100", text(table.userBetText[4][0]));
        assertEquals(R.drawable.andar_btn, background(table.userBetAb[4][0]));

        // The matched row shows its bet info.
        table.userBetChipSelect[3][0].performClick();
        // The latest dialog is the bet info opened by the tap just above.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(": Mee(A) vs Gue(B)", text(info.findViewById(R.id.text12)));
        assertEquals(": 100", text(info.findViewById(R.id.text22)));
        assertEquals(": 200", text(info.findViewById(R.id.text32)));

        // When the eight seconds are up, the bet window closes and the betting bar hides.
        AppHarness.runUntil(() -> table.bottomLinear.getVisibility() == View.GONE);
    }

    @Test
    public void theDealRunsUntilACardMatchesAndTheResultMovesAndStoresTheChips() throws Exception {
        shortRounds();
        // Deals 2.5 s apart; the idleFor below advances 3.3 s per deal.
        server.dealTime = 2500;
        table = open(PRIVATE);
        Players.Other meera = meera();
        // 1011: the player's seat plays andar, Meera's bahar.
        AppHarness.runUntil(() -> text(table.userStatusTag[4]).equals("A"));
        assertEquals("B", text(table.userStatusTag[3]));
        // The player's seat also shows its cardsTurn marker.
        assertEquals(View.VISIBLE, table.cardsTurn[4].getVisibility());
        pickAndOpenBets(5);
        // The bet goes out at the starting 100, and Meera accepts it by reqid to form the pair.
        table.betButton.performClick();
        meera.send("ACCEPT", "reqid", meera.await("REQUEST").getInt("reqid"));
        AppHarness.runUntil(() -> text(table.userBetText[4][0]).equals("Gue(A) vs Mee(B)"));

        // Each deal's cards fly in turn (800 ms each), until the one that matches the open card.
        String match = null;
        // Each DEAL names four cards as b1, a1, b2, a2, checked in that order; the loop keeps the
        // key of the first card ending in -5, matching open card 5, so a deal whose a1 ends in -5
        // gives "a".
        while (match == null) {
            JSONObject deal = meera.await("DEAL");
            // 3300 ms covers four cards at 800 ms each, 3200 ms, with a margin, so every card of
            // this deal has landed before the next DEAL is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
            for (String key : new String[] {"b1", "a1", "b2", "a2"})
                if (match == null && deal.getString(key).endsWith("-5"))
                    match = key;
        }
        // An "a" key lands on the andar pile and a "b" key on bahar; that pile's image must be a
        // drawable whose name ends in _5.
        ImageView shown = match.startsWith("a") ? table.andarCard : table.baharCard;
        AppHarness.runUntil(() -> table.getResources().getResourceEntryName(background(shown)).endsWith("_5"));

        // The pair's chips move from the loser's seat to the winner's (the labels show a moment).
        boolean won = meera.await("RESULT").getString("win").equals("a");
        AppHarness.runUntil(() -> text(table.userChip[4]).length() > 0);
        // The pair was 100 each way, so the labels read +100 and -100.
        assertEquals(won ? "+100" : "-100", text(table.userChip[4]));
        assertEquals(won ? "-100" : "+100", text(table.userChip[3]));
        // The expected chips after the result: 10200 on a win, 9800 on a loss. Both the stored
        // count and the own seat label must reach it.
        long chips = won ? 10200 : 9800;
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips && text(table.userName[4]).equals(app.formatCount(chips)));
        // levelProgress must also reach 1 after the round.
        AppHarness.runUntil(() -> app.levelProgress == 1);
    }

    @Test
    public void chatBubblesAndGiftsShowOnTheSeats() throws Exception {
        // The round never starts, so only chat and gifts change the seats.
        server.startDelay = 60000;
        table = open(PRIVATE);
        Players.Other meera = meera();
        // The chat button opens the table's chat; what is sent there shows in the own bubble.
        table.chatImage.performClick();
        // Private false opens the table chat.
        Intent chat = shadowOf(table).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
        assertFalse(chat.getBooleanExtra("Private", true));
        // Pausing the table before building ChatScreen has one screen cover the other.
        controller.pause();
        ChatScreen screen = Robolectric.buildActivity(ChatScreen.class, chat).setup().get();
        // The table is in front again before the echo can come, as it is for a user.
        controller.resume();
        ((EditText) screen.findViewById(R.id.edit_chat)).setText("Good luck");
        screen.findViewById(R.id.send).performClick();
        // Meera receives the text through the server, and its echo fills the own bubble at slot 4.
        assertEquals("Good luck", meera.await("CHAT").getString("msg"));
        AppHarness.runUntil(() -> text(table.userChat[4]).equals("Good luck"));
        assertEquals(View.VISIBLE, table.userChat[4].getVisibility());

        // Meera's chat to the table, then her private message.
        meera.send("CHAT", "msg", "Hi all", "type", "table");
        AppHarness.runUntil(() -> text(table.userChat[3]).equals("Hi all"));
        // Table chat uses chat_popup_down; private chat uses its _private variant on the same seat
        // bubble.
        assertEquals(R.drawable.chat_popup_down, background(table.userChat[3]));
        meera.send("CHAT", "msg", "Psst", "type", "private", "to", PreferenceManager.getStoredUserId());
        AppHarness.runUntil(() -> text(table.userChat[3]).equals("Psst"));
        assertEquals(R.drawable.chat_popup_down_private, background(table.userChat[3]));
        // app.chatMessages holds three messages: the player's, then Meera's table and private
        // ones; the last carries her full name and is marked private.
        assertEquals(3, app.chatMessages.size());
        assertEquals("Meera Shah", app.chatMessages.get(2).getSenderName());
        assertTrue(app.chatMessages.get(2).isPrivateChat());
        // A message handled after the old bubble's 4 s ran out, but before its hide, keeps its bubble.
        Thread.sleep(4300);
        PlayingActivity.uiHandler.dispatchMessage(Message.obtain(null, 1020,
                "{\"status\":1,\"data\":{\"type\":\"table\",\"uid\":\"" + meera.uid + "\",\"msg\":\"Again\"}}"));
        // Idling now runs the overdue hide, yet the bubble must stay visible with the new text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Again", text(table.userChat[3]));
        assertEquals(View.VISIBLE, table.userChat[3].getVisibility());

        // Meera's gift icon opens the gift screen for her; a gift to her, then one to all.
        table.userGift[3].performClick();
        // The gift screen is started with the tapped seat's user id.
        Intent gift = started();
        assertEquals(meera.uid, gift.getStringExtra("giftUserId"));
        controller.pause();
        GiftScreen gifts = Robolectric.buildActivity(GiftScreen.class, gift).setup().get();
        controller.resume();
        // send_btn gifts the chosen user; Meera receives it with oid set to her own uid.
        gifts.findViewById(R.id.send_btn).performClick();
        assertEquals(meera.uid, meera.await("GIFT").getString("oid"));
        // The gift shows as a loaded picture on Meera's gift icon only.
        AppHarness.runUntil(() -> loaded(table.userGift[3]));
        assertFalse(loaded(table.userGift[4]));
        // The own gift icon opens the gift screen too; send_all_btn sends a table gift, which then
        // shows on the player's seat as well.
        table.userGift[4].performClick();
        gift = started();
        controller.pause();
        gifts = Robolectric.buildActivity(GiftScreen.class, gift).setup().get();
        controller.resume();
        gifts.findViewById(R.id.send_all_btn).performClick();
        assertEquals("table", meera.await("GIFT").getString("type"));
        AppHarness.runUntil(() -> loaded(table.userGift[4]));
    }

    @Test
    public void tableInfoSeatsBuddiesAndNotificationsOpenFromTheTable() throws Exception {
        server.startDelay = 60000;
        table = open(PRIVATE);
        Players.Other meera = meera();
        // The info dialog shows boot value 100, speed Slow and type Private, taken from the
        // PRIVATE envelope.
        table.infoImage.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(": 100", text(info.findViewById(R.id.text12)));
        assertEquals(": Slow", text(info.findViewById(R.id.text22)));
        assertEquals(": Private", text(info.findViewById(R.id.text32)));
        info.findViewById(R.id.close).performClick();
        assertFalse(info.isShowing());

        // A seat opens its player's profile; an empty seat the invite list.
        table.userImage[3].performClick();
        Intent profile = started();
        assertEquals(ProfileScreen.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets a DATA envelope whose data.uid is Meera's.
        assertEquals(meera.uid, new JSONObject(profile.getStringExtra("DATA")).getJSONObject("data").getString("uid"));
        table.userImage[0].performClick();
        Intent invite = started();
        assertEquals(InviteScreen.class.getName(), invite.getComponent().getClassName());
        // An empty seat opens InviteScreen with Facebook set to false.
        assertFalse(invite.getBooleanExtra("Facebook", true));

        // The badges count Meera's buddy request and her invite.
        assertEquals("1", text(table.buddiesCounter));
        // The buddies badge already reads 1 from Meera's ADD_BUDDY in meera(); her INVITE then
        // raises the notification badge to 1.
        meera.send("INVITE", "list", new JSONArray().put(PreferenceManager.getStoredUserId()));
        AppHarness.runUntil(() -> table.notificationCounter.getVisibility() == View.VISIBLE);
        assertEquals("1", text(table.notificationCounter));

        table.notificationImage.performClick();
        Intent notifications = started();
        assertEquals(NotificationsScreen.class.getName(), notifications.getComponent().getClassName());
        // isFromPlaying tells the notifications screen that it was opened from a table.
        assertTrue(notifications.getBooleanExtra("isFromPlaying", false));
    }

    @Test
    public void aBuddysTableJoinedFromTheTableShowsOnTheSameScreen() throws Exception {
        server.startDelay = 60000;
        table = open(PRIVATE);
        Players.Other meera = meera();
        Players.Other ravi = other("Ravi Kumar");
        // Ravi opens his own private table and adds the player as a buddy, so his cell on the
        // buddies screen has a join button.
        ravi.send("PVT", "bv", 100, "speed", "slow");
        ravi.send("ADD_BUDDY", "uid", PreferenceManager.getStoredUserId());
        ravi.await("ADD_BUDDY");
        table.buddiesImage.performClick();
        Intent buddies = started();
        assertTrue(buddies.getBooleanExtra("isFromPlaying", false));
        controller.pause();
        BuddiesScreen screen = Robolectric.buildActivity(BuddiesScreen.class, buddies).setup().get();
        // Joining from the buddies screen moves the player to Ravi's table in the same
        // PlayingActivity: Meera's slot empties, Meera sees the player leave seat 0, and the table
        // does not finish.
        BuddiesScreenTest.cell(screen, "Ravi Kumar").findViewById(R.id.join_table).performClick();
        controller.resume();
        AppHarness.runUntil(() -> text(table.userName[5]).equals("Ravi"));
        assertEquals("Invite", text(table.userName[3]));
        assertEquals(0, meera.await("LEAVE").getInt("si"));
        assertFalse(table.isFinishing());
    }

    /** The exit menu's entry, tapped. */
    void exitMenu(int entry) {
        // Back opens the exit menu as the latest dialog, and the entry is tapped by its view id.
        table.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    @Test
    public void theExitMenuLeavesNowOrAfterTheRoundOrStays() throws Exception {
        // Help opens over the table and closes back to it.
        table = open(PRIVATE);
        // text3 opens help over the table.
        exitMenu(R.id.text3);
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class, shadowOf(table).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.close).performClick();
        assertTrue(help.isFinishing());
        assertFalse(table.isFinishing());

        // Alone at a table: leaving is at once.
        exitMenu(R.id.text1);
        // Alone at the table, text1 finishes it without waiting for a round.
        AppHarness.runUntil(() -> table.isFinishing());

        // In a round: staying drops a leave; a leave waits for the round's end.
        shortRounds();
        // A four second start delay lets Meera join and the menu be used before the first round
        // starts.
        server.startDelay = 4000;
        table = open(PRIVATE);
        Players.Other meera = meera();
        // Leave, then stay: the stay entry drops the leave, so the table lives through this round.
        exitMenu(R.id.text1);
        exitMenu(R.id.text2);
        AppHarness.runUntil(() -> table.cardSelectFrame.getVisibility() == View.VISIBLE);
        // The player picks card 1; after the RESULT the next round begins, and the table must
        // still be open.
        table.numberButtons[0].performClick();
        meera.await("RESULT");
        AppHarness.runUntil(() -> table.cardSelectFrame.getVisibility() == View.VISIBLE || text(table.messageText).startsWith("Wait"));
        assertFalse(table.isFinishing());
        // A leave chosen mid-round waits: Meera picks card 2 and the round ends, and only then
        // does Meera see the player leave seat 0 and the table finish.
        exitMenu(R.id.text1);
        meera.send("CARD", "card", 2);
        meera.await("RESULT");
        assertEquals(0, meera.await("LEAVE").getInt("si"));
        AppHarness.runUntil(() -> table.isFinishing());
    }

    @Test
    public void aFacebookPlayerSharesAScreenshotOfTheTable() throws Exception {
        table = open(PRIVATE);
        // With a guest login, the camera only shows a toast asking for a Facebook login.
        table.cameraImage.performClick();
        assertEquals("Please login with facebook", ShadowToast.getTextOfLatestToast());

        // Signed in with Facebook, without the publish permission yet.
        PreferenceManager.setLoginType(app.facebookLoginType);
        PreferenceManager.setFbId("fb-41");
        // A token with only public_profile; the share must add publish_actions and store the new
        // token in PreferenceManager.
        AccessToken.setCurrentAccessToken(new AccessToken("read-token", "fb-41", "Asha", Collections.singleton("public_profile")));
        table.cameraImage.performClick();
        // popupText is null until the popup is built, so it is checked before the dialog.
        AppHarness.runUntil(() -> table.popupText != null && table.popupDialog.isShowing());
        assertEquals("Your post successfully shared on facebook", text(table.popupText));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), PreferenceManager.getAccessToken());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
    }

    @Test
    public void theTableNotifiesOnlyWhenItIsNotInFront() throws Exception {
        // A three second start delay lets the first round begin while the table is in front.
        server.startDelay = 3000;
        table = open(PRIVATE);
        NotificationManager notifications = (NotificationManager) table.getSystemService(Context.NOTIFICATION_SERVICE);
        Players.Other meera = meera();
        // A new round while the table is in front: no notification.
        AppHarness.runUntil(() -> text(table.messageText).startsWith("Game start"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Another app in front when the player is asked for the open card.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        // Listing another app's activity as the top task makes the table count as not in front.
        shadowOf((ActivityManager) table.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // When the player is next asked for the open card, a notification must appear.
        AppHarness.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Please select your card...", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification reopens PlayingActivity with ReloadData set to true.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PlayingActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("ReloadData", false));
    }
}
