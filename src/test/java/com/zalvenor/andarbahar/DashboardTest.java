/*
 * Tests Dashboard end to end against the game server, each test starting from a new guest signed
 * in through the login screens. login drives LoginActivity and GuestLoginScreen by their buttons
 * and builds each next activity from the intent started before it, since Robolectric only records
 * started activities. tap idles a second first, because Dashboard drops taps that come too soon.
 * The tests cover the header and its badges, the settings dialog, Facebook sign-in and sign-out, a
 * dropped connection, the back dialog, the ads, and each button's screen with the server reply it
 * carries.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;

import extra.GameClient;
import extra.HandlerAdListener;
import extra.JR;
import extra.PreferenceManager;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppHarness {

    Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        // JUnit runs AppHarness.startApp before this, so each test signs in its own guest on a
        // fresh JR and device id.
        dashboard = login();
    }

    /**
     * A new guest signs in as a user does (LoginActivity's guest button, then GuestLoginScreen's
     * play button) and Dashboard opens from the Intent started; its session start opens DailyBonus.
     */
    static Dashboard login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The guest button is used only once the login layout shows.
        AppHarness.runUntil(() -> login.findViewById(R.id.login_linear).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.guest_btn).performClick();
        GuestLoginScreen guest = Robolectric.buildActivity(GuestLoginScreen.class, started()).setup().get();
        guest.findViewById(R.id.play_btn).performClick();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, started()).setup().get();
        // Taking the DailyBonus intent here removes it from the queue, so a test's own started()
        // calls see only the screens that test opens.
        assertEquals(DailyBonus.class.getName(), screen(started()));
        return dashboard;
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** A tap a second after the last (Dashboard drops taps within a second of the one before). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The connection drops under the client (its socket closes). */
    static void dropConnection() throws Exception {
        // The client's socket is reached through reflection; closing it looks to the client like a
        // dropped network.
        Field socket = GameClient.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(JR.getInstance().gameClient)).close();
    }

    @Test
    public void headerShowsTheAccountAndBadgesCountWhatOthersSend() throws Exception {
        TextView notifications = dashboard.findViewById(R.id.notification_counter);
        TextView buddies = dashboard.findViewById(R.id.buddies_counter);
        // A new guest starts with 11.0 K chips, level 1 and no progress on the five-step bar.
        AppHarness.runUntil(() -> text(dashboard.findViewById(R.id.chip_btn)).equals("11.0 K"));
        assertTrue(text(dashboard.findViewById(R.id.user_name)).matches("Guest \\d+"));
        assertEquals("1", text(dashboard.findViewById(R.id.level)));
        SeekBar bar = dashboard.findViewById(R.id.seekbar);
        assertEquals(5, bar.getMax());
        assertEquals(0, bar.getProgress());
        assertEquals(View.GONE, notifications.getVisibility());
        assertEquals(View.GONE, buddies.getVisibility());

        try (Players.Other other = new Players.Other()) {
            String me = PreferenceManager.getStoredUserId();
            other.send("ADD_BUDDY", "uid", me);
            // Between them, the buddy request and the invite must bring each badge to 1; the wait
            // covers their delivery.
            other.send("INVITE", "list", new JSONArray().put(me));
            AppHarness.runUntil(() -> notifications.getVisibility() == View.VISIBLE && buddies.getVisibility() == View.VISIBLE);
        }
        assertEquals("1", notifications.getText().toString());
        assertEquals("1", buddies.getText().toString());
    }

    @Test
    public void settingsSwitchesPersistAndItsRowsOpenFeedbackAndTheLinks() throws Exception {
        tap(dashboard.findViewById(R.id.setting_btn));
        Dialog settings = ShadowDialog.getLatestDialog();
        // Each switch is then checked against the opposite of its value before the click, whatever
        // it started as.
        boolean vibrate = PreferenceManager.isVibrate(), sound = PreferenceManager.isSound(),
                push = PreferenceManager.isPushNotification();
        settings.findViewById(R.id.vibrate_check).performClick();
        settings.findViewById(R.id.sound_check).performClick();
        settings.findViewById(R.id.notification_check).performClick();
        assertEquals(!vibrate, PreferenceManager.isVibrate());
        assertEquals(!sound, PreferenceManager.isSound());
        assertEquals(!push, PreferenceManager.isPushNotification());

        settings.findViewById(R.id.policy_linear).performClick();
        assertEquals("http://games.example/privacy.html", started().getDataString());
        settings.findViewById(R.id.terms_linear).performClick();
        assertEquals("http://games.example/terms.html", started().getDataString());
        settings.findViewById(R.id.feedback_linear).performClick();
        assertEquals(FeedBack.class.getName(), screen(started()));
        // Opening feedback also closes the dialog.
        assertFalse(settings.isShowing());

        // The same dialog object comes back on the next open, and its checkbox shows the saved
        // value.
        tap(dashboard.findViewById(R.id.setting_btn));
        assertEquals(!vibrate, ((CheckBox) settings.findViewById(R.id.vibrate_check)).isChecked());
    }

    @Test
    public void facebookButtonSignsInThenInviteOpensAndTheButtonSignsOut() throws Exception {
        tap(dashboard.findViewById(R.id.setting_btn));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("Login with Facebook", text(settings.findViewById(R.id.facebook_btn)));
        settings.findViewById(R.id.facebook_btn).performClick();
        // Signing in restarts Dashboard: a new Dashboard intent is started, this one finishes, and
        // the login type is saved.
        Intent restart = started();
        assertEquals(Dashboard.class.getName(), screen(restart));
        assertTrue(dashboard.isFinishing());
        assertEquals(app.facebookLoginType, PreferenceManager.getLoginType());

        Dashboard again = Robolectric.buildActivity(Dashboard.class, restart).setup().get();
        assertEquals("Stand-in User", text(again.findViewById(R.id.user_name)));
        tap(again.findViewById(R.id.invite_btn));
        Intent invite = started();
        assertEquals(InviteScreen.class.getName(), screen(invite));
        // Once signed in, invite opens InviteScreen with the Facebook flag set instead of the
        // login popup.
        assertTrue(invite.getBooleanExtra("Facebook", false));

        tap(again.findViewById(R.id.setting_btn));
        settings = ShadowDialog.getLatestDialog();
        assertEquals("Logout", text(settings.findViewById(R.id.facebook_btn)));
        settings.findViewById(R.id.facebook_btn).performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), screen(login));
        // Signing out clears the task and empties every stored account value.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", PreferenceManager.getLoginType());
        assertEquals("", PreferenceManager.getUserName());
        assertEquals("", PreferenceManager.getFbId());
        assertEquals("", PreferenceManager.getStoredUserId());
    }

    @Test
    public void lostConnectionOffersReconnectWhichGoesBackToLogin() throws Exception {
        dropConnection();
        // popupWith waits for a dialog that has a text view, so the loader is not taken for the
        // popup.
        Dialog popup = popupWith(R.id.text);
        assertEquals("Your connection is lost. Please try again.", text(popup.findViewById(R.id.text)));
        assertEquals("Reconnect", text(popup.findViewById(R.id.button1)));
        popup.findViewById(R.id.button1).performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), screen(login));
        // Reconnecting clears the task and starts over at the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void backOffersToRateLaterOrExit() throws Exception {
        dashboard.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("RATE?", text(popup.findViewById(R.id.title)));
        // button3 closes the dialog and starts nothing.
        popup.findViewById(R.id.button3).performClick();
        assertFalse(popup.isShowing());

        dashboard.onBackPressed();
        // The same popup object is shown again on each back press.
        assertEquals("Rate", text(popup.findViewById(R.id.button2)));
        popup.findViewById(R.id.button2).performClick();
        assertEquals("market://details?id=com.zalvenor.andarbahar", started().getDataString());
        assertFalse(popup.isShowing());

        dashboard.onBackPressed();
        assertEquals("Exit?", text(popup.findViewById(R.id.button1)));
        // The button ends the process (System.exit), which would end this test's JVM too.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only the exit is stopped.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit shows up as the SecurityException thrown by checkExit and comes out of the
            // click.
            assertThrows(SecurityException.class, () -> popup.findViewById(R.id.button1).performClick());
        } finally {
            // It is restored in finally, so a failed assertion does not leave later tests under
            // this manager.
            System.setSecurityManager(null);
        }
        // Before exiting, the button finished the activity and killed its own process, both of
        // which Robolectric records.
        assertTrue(dashboard.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void bannerIsAddedAndTheNextDashboardShowsTheLoadedInterstitial() throws Exception {
        // The banner is the ad bar's first child.
        AdView banner = (AdView) ((FrameLayout) dashboard.findViewById(R.id.adbar)).getChildAt(0);
        // Its ad events go to this Dashboard's handler.
        Field listener = AdView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        Field handler = HandlerAdListener.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // The banner's listener holds the same handler as Dashboard.messageHandler, so its events
        // reach the Dashboard now running.
        assertSame(Dashboard.messageHandler, handler.get(listener.get(banner)));
        Field field = JR.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        // JR's interstitial is reached by reflection and was already loaded when this Dashboard
        // was set up.
        InterstitialAd ad = (InterstitialAd) field.get(app);
        assertTrue(ad.isLoaded());
        // Setting up another Dashboard shows the loaded ad, which then reports not loaded, and JR
        // holds a new instance in its place.
        Robolectric.buildActivity(Dashboard.class).setup();
        assertFalse(ad.isLoaded());
        assertNotSame(ad, field.get(app));
    }

    /** Taps the button and returns the Intent of the screen it opens. */
    Intent open(int button) throws Exception {
        tap(dashboard.findViewById(button));
        return started();
    }

    static JSONObject data(Intent intent) throws Exception {
        JSONObject reply = new JSONObject(intent.getStringExtra("DATA"));
        // Every reply passed to a screen here must carry status 1; the whole reply is returned for
        // further checks.
        assertEquals(1, reply.getInt("status"));
        return reply;
    }

    @Test
    public void buttonsOpenTheirScreensWithTheServersReplies() throws Exception {
        String me = PreferenceManager.getStoredUserId();
        Intent profile = open(R.id.profile_btn);
        assertEquals(ProfileScreen.class.getName(), screen(profile));
        assertTrue(profile.getBooleanExtra("Dashboard", false));
        assertEquals(me, data(profile).getJSONObject("data").getString("uid"));

        assertEquals(ChipStore.class.getName(), screen(open(R.id.chip_btn)));
        // The first tap fetched the store and kept the reply in JR; the next tap opens the store
        // at once from it, within the click.
        assertTrue(app.chipStoreData.contains("chips_1"));
        tap(dashboard.findViewById(R.id.chip_btn));
        Intent cached = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChipStore.class.getName(), screen(cached));
        // A store reply that comes after that, unasked, opens no second store.
        Dashboard.messageHandler.dispatchMessage(Message.obtain(null, 1044, app.chipStoreData));
        // peek leaves the queue as it is; null means the reply started nothing.
        assertNull(shadowOf(dashboard).peekNextStartedActivity());

        Intent notifications = open(R.id.notification_btn);
        assertEquals(NotificationsScreen.class.getName(), screen(notifications));
        assertEquals("NOTIFICATIONS", data(notifications).getString("en"));

        Intent leaders = open(R.id.leader_btn);
        assertEquals(Leaderboard.class.getName(), screen(leaders));
        assertTrue(data(leaders).getJSONObject("data").getJSONArray("list").toString().contains(me));

        // A guest has no Facebook login, so invite shows a popup asking to log in instead of
        // opening a screen.
        tap(dashboard.findViewById(R.id.invite_btn));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Please login with Facebook to play with your friend.", text(popup.findViewById(R.id.text)));
        assertEquals("Login", text(popup.findViewById(R.id.button1)));
        popup.findViewById(R.id.close).performClick();

        Intent buddies = open(R.id.buddies_btn);
        assertEquals(BuddiesScreen.class.getName(), screen(buddies));
        // The default of true makes the check fail if the extra is missing.
        assertFalse(buddies.getBooleanExtra("isFromPlaying", true));
        assertEquals("BUDDIES", data(buddies).getString("en"));

        Intent table = open(R.id.play_now_btn);
        assertEquals(PlayingActivity.class.getName(), screen(table));
        // Play now opens the table with a PLAY message and empty data, with no server round trip
        // of its own.
        assertEquals("{\"en\":\"PLAY\",\"data\":{}}", table.getStringExtra("DATA"));

        assertEquals(GetFreeChips.class.getName(), screen(open(R.id.earn_chips_btn)));
    }
}
