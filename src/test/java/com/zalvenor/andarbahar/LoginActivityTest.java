/*
 * Runs the launch screen's sign-in paths: splash then login panel, no network, returning and new
 * guests, Facebook, a stored login, optional and forced updates, and a version check that cannot
 * be reached or read. The server fields version, forcefully and versionUrl steer the version
 * check. They are reset after each test so later tests see version 1.0, no forced update and the
 * default version address. The helpers chain: knownDevice gives the server an account for this
 * device, clickOnPanel launches and presses a panel button, and opens waits for the next screen's
 * intent and checks that the launch screen finished.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import extra.JR;
import extra.PreferenceManager;

/** The sign-in jobs from the launch screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHarness {

    @After
    public void tearDown() {
        server.version = "1.0";
        server.forcefully = false;
        server.versionUrl = null;
    }

    @Test
    public void launchWithNetworkAndNoStoredLoginShowsTheLoginPanelAfterTheSplash() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View panel = activity.findViewById(R.id.login_linear);
        // The panel is hidden during the splash and shows only after it, when the splash logo is
        // hidden.
        assertEquals(View.GONE, panel.getVisibility());
        AppHarness.runUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_logo).getVisibility());
    }

    @Test
    public void launchWithoutNetworkShowsTheErrorDialogWhoseOkClosesTheScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and wifi info cleared, the screen finds no connection at launch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The error dialog appears instead of the panel, and its OK ends the activity.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = popupWith(R.id.title);
        assertEquals("ERROR!", text(dialog.findViewById(R.id.title)));
        assertEquals(View.GONE, activity.findViewById(R.id.login_linear).getVisibility());
        dialog.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningGuestGoesFromTheGuestButtonToDashboardWithTheAccountStored() throws Exception {
        JSONObject account = knownDevice();
        // After the guest click, the stored uid, name and chips must match the account the server
        // already held for this device.
        Intent next = opens(clickOnPanel(R.id.guest_btn), Dashboard.class);
        assertEquals(account.getString("uid"), PreferenceManager.getStoredUserId());
        assertEquals(account.getString("un"), PreferenceManager.getUserName());
        assertEquals(account.getLong("chips"), PreferenceManager.getChips());
        // The handed-over intent is replayed into Dashboard, which must show the stored name.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        assertEquals(account.getString("un"), text(dashboard.findViewById(R.id.user_name)));
    }

    @Test
    public void newGuestUploadsThenGoesThroughGuestLoginScreenToDashboard() throws Exception {
        // Versions are compared part by part: an older one with more parts asks for no update.
        server.version = "0.9.9";
        // Without knownDevice, the guest path leads to GuestLoginScreen, with the new account in
        // the DATA extra.
        Intent next = opens(clickOnPanel(R.id.guest_btn), GuestLoginScreen.class);
        JSONObject data = new JSONObject(next.getStringExtra("DATA")).getJSONObject("data");
        // The uid stored on the device must be the one the server returned.
        assertEquals(PreferenceManager.getStoredUserId(), data.getString("uid"));
        GuestLoginScreen welcome = Robolectric.buildActivity(GuestLoginScreen.class, next).setup().get();
        assertEquals(data.getString("un"), text(welcome.findViewById(R.id.user_name)));
        // The welcome screen's play button moves on to Dashboard.
        welcome.findViewById(R.id.play_btn).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookSignInStoresTheGraphProfileAndGoesToDashboardAfterACancelledTry() throws Exception {
        // -1 leaves the panel untouched so that the Facebook button can be pressed twice, with the
        // first attempt cancelled.
        LoginActivity activity = clickOnPanel(-1);
        LoginManager.cancelNextLoginForTest();
        activity.findViewById(R.id.facebook_btn).performClick();
        // Idling the main looper runs the cancel result. After it, the panel is still shown and no
        // login type is stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_linear).getVisibility());
        assertEquals("", PreferenceManager.getLoginType());

        activity.findViewById(R.id.facebook_btn).performClick();
        // The second press signs in and hands over to Dashboard.
        opens(activity, Dashboard.class);
        JSONObject[] me = new JSONObject[1];
        // The same me request, for id, name and email, is made here so its answers can be compared
        // with what the sign-in stored.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (o, r) -> me[0] = o);
        Bundle fields = new Bundle();
        fields.putString("fields", "id,name,email");
        request.setParameters(fields);
        request.executeAsync();
        AppHarness.runUntil(() -> me[0] != null);
        assertEquals(me[0].getString("id"), PreferenceManager.getFbId());
        assertEquals(me[0].getString("name"), PreferenceManager.getUserName());
        // optString gives an empty string when the profile has no email, so the stored email must
        // then be empty too.
        assertEquals(me[0].optString("email"), PreferenceManager.getUserEmail());
        // The stored picture is built from the profile id with a fixed 140 by 140 size.
        assertEquals("https://graph.facebook.com/" + me[0].getString("id") + "/picture?width=140&height=140",
                PreferenceManager.getUserPicture());
        assertEquals(JR.getInstance().facebookLoginType, PreferenceManager.getLoginType());
    }

    @Test
    public void storedLoginGoesStraightToDashboard() throws Exception {
        // A known device plus a stored guest login type skip the panel entirely.
        knownDevice();
        PreferenceManager.setLoginType(JR.getInstance().guestLoginType);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        opens(activity, Dashboard.class);
        assertEquals(View.GONE, activity.findViewById(R.id.login_linear).getVisibility());
    }

    @Test
    public void newerOptionalVersionOffersLaterWhichGoesOnToDashboard() throws Exception {
        // The server reports 1.0.1, one part more than the 1.0 restored after each test, and the
        // update is not forced.
        server.version = "1.0.1";
        knownDevice();
        PreferenceManager.setLoginType(JR.getInstance().guestLoginType);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = popupWith(R.id.title);
        assertEquals("New Version", text(dialog.findViewById(R.id.title)));
        // The second button is Later, and it continues the stored login to Dashboard.
        dialog.findViewById(R.id.button2).performClick();
        opens(activity, Dashboard.class);
    }

    /**
     * The removal warning being silenced is for SecurityManager, which the JDK marks for removal.
     */
    @Test
    @SuppressWarnings("removal")
    public void newerForcedVersionHasNoLaterAndUpdateOpensTheStore() throws Exception {
        server.version = "1.1";
        server.forcefully = true;
        LoginActivity activity = clickOnPanel(R.id.guest_btn);
        Dialog dialog = popupWith(R.id.title);
        assertEquals("New Version", text(dialog.findViewById(R.id.title)));
        // A forced update hides the second button, leaving no way to continue without updating.
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
        // Update ends the process (System.exit): refused here so that the test runs on.
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so installing the manager and other calls still work;
        // only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(R.id.button1).performClick();
            // Reached only if the click returned without attempting to exit.
            fail("Update did not end the process");
        } catch (SecurityException expected) {
        } finally {
            // finally restores the earlier manager even when the click throws something other than
            // the expected refusal.
            System.setSecurityManager(old);
        }
        // The refused exit does not undo the start, so the store VIEW intent for this package is
        // still recorded.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalvenor.andarbahar", store.getDataString());
    }

    @Test
    public void serverUnreachableAtLoginShowsServerNotResponding() throws Exception {
        // Points the version check at local port 1, so the request cannot complete.
        server.versionUrl = "http://127.0.0.1:1";
        clickOnPanel(R.id.guest_btn);
        Dialog dialog = popupWith(R.id.title);
        // The message, not the title, carries the server-not-responding text.
        assertEquals("Server is not responding, please try again.", text(dialog.findViewById(R.id.text)));
    }

    @Test
    public void failedVersionCheckShowsServerNotRespondingInsteadOfSpinning() throws Exception {
        // A version that is not made of numbers makes the check fail.
        server.version = "unknown";
        PreferenceManager.setLoginType(JR.getInstance().guestLoginType);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = popupWith(R.id.title);
        assertEquals("Server is not responding, please try again.", text(dialog.findViewById(R.id.text)));
        // The loader must be hidden once the failure dialog shows.
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
    }

    /** Launches, waits for the login panel and clicks the view id on it (-1: none). */
    LoginActivity clickOnPanel(int id) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View panel = activity.findViewById(R.id.login_linear);
        AppHarness.runUntil(() -> panel.getVisibility() == View.VISIBLE);
        // -1 lets callers press a different button themselves after the panel appears.
        if (id != -1)
            activity.findViewById(id).performClick();
        return activity;
    }

    /** Waits until the activity starts the screen in its place, and returns its intent. */
    static Intent opens(android.app.Activity activity, Class<?> screen) throws Exception {
        Intent next = started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The launch screen must finish when it hands over to the next screen.
        assertTrue(activity.isFinishing());
        return next;
    }

    /** The server knows this device: an earlier install signed in as a guest. Its account data. */
    static JSONObject knownDevice() throws Exception {
        JSONObject account = Players.connect();
        // Releasing the client and clearing the handler end this session. The server keeps the
        // account, and the launch screen has to sign in again by itself.
        JR.getInstance().gameClient.release();
        JR.getInstance().handler = null;
        return account;
    }
}
