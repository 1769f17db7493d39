/*
 * Drives the maintenance and no-internet paths from a logged-in Dashboard. Each test either calls
 * the server's maintenance(3) or drops the connection, then waits with AppHarness.runUntil for the
 * screen to react. Through opens it checks that the next started activity is Maintenance with the
 * expected "value" mode. Mode 0 shows the maintenance layout without a retry button; mode 1 shows
 * the no-internet title, and its retry starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK. The
 * countdown text is checked both on the Dashboard and at a table, and a destroyed Dashboard must
 * drop its timer.
 */
package com.zalvenor.andarbahar;

import static com.zalvenor.andarbahar.DashboardTest.screen;
import static com.zalvenor.andarbahar.DashboardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;


@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest extends AppHarness {

    /**
     * Logged in afresh before each test by setUp; the countdown test reads its message view
     * directly.
     */
    Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        // DashboardTest.login brings up a Dashboard as after a login, so each test starts from the
        // screen the countdown first shows on.
        dashboard = DashboardTest.login();
    }

    /**
     * Prefix of the countdown text; the remaining time follows as mm:ss, so a three second notice
     * first reads 00:03.
     */
    static final String NOTICE = "Andar Bahar will goes in Maintenance after ";

    /** The Maintenance screen that opens, once it opens, in the mode given. */
    static Maintenance opens(int mode) throws Exception {
        // The next intent started in the app, which must be the one that opens Maintenance.
        Intent intent = started();
        assertEquals(Maintenance.class.getName(), screen(intent));
        // A default of -1 makes a missing "value" extra fail against both mode 0 and mode 1.
        assertEquals(mode, intent.getIntExtra("value", -1));
        // Builds the real Maintenance activity from that intent and runs it through setup, so its
        // views are ready for the callers' checks.
        return Robolectric.buildActivity(Maintenance.class, intent).setup().get();
    }

    @Test
    public void countdownShowsOnDashboardThenMaintenanceOpensInMaintenanceMode() throws Exception {
        TextView message = dashboard.findViewById(R.id.message_text);
        // Has the server announce maintenance three seconds ahead.
        server.maintenance(3);
        // The wait skips a visible message still reading 00:00, so the assertion below sees the
        // first real value, which must be 00:03.
        AppHarness.runUntil(() -> message.getVisibility() == View.VISIBLE
                && !message.getText().toString().endsWith("00:00"));
        assertEquals(NOTICE + "00:03", message.getText().toString());

        // Once the countdown ends, Maintenance must open in mode 0, the maintenance mode.
        Maintenance maintenance = opens(0);
        assertEquals(maintenance.getString(R.string.maintenance_mode), text(maintenance.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, maintenance.findViewById(R.id.maintenance_layout).getVisibility());
        // Mode 0 hides try_again; only the no-internet mode offers a retry, as the last test
        // shows.
        assertEquals(View.GONE, maintenance.findViewById(R.id.try_again).getVisibility());
    }

    @Test
    public void aDashboardDestroyedDuringTheCountdownStopsItsTimer() throws Exception {
        // As when a profile reply restarts the Dashboard: the new one takes the countdown.
        ActivityController<Dashboard> restarted = Robolectric.buildActivity(Dashboard.class).setup();
        server.maintenance(3);
        // maintenanceTimer is set once this Dashboard starts counting, so waiting for it makes the
        // destroy below fall mid-countdown.
        AppHarness.runUntil(() -> restarted.get().maintenanceTimer != null);
        restarted.pause().stop().destroy();
        // Destroying must null the field, and Maintenance must still open in mode 0 after this
        // screen is gone.
        assertNull(restarted.get().maintenanceTimer);
        opens(0);
    }

    @Test
    public void countdownShowsAtATableAndMaintenanceOpensThere() throws Exception {
        // Play now leads to a table; its started intent builds the real PlayingActivity, so the
        // countdown can be seen there.
        tap(dashboard.findViewById(R.id.play_now_btn));
        PlayingActivity table = Robolectric.buildActivity(PlayingActivity.class, started()).setup().get();
        TextView notice = table.findViewById(R.id.maintenace_text);
        server.maintenance(3);
        // Here only visibility is waited for, so the text must already read 00:03 when the notice
        // appears.
        AppHarness.runUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(NOTICE + "00:03", notice.getText().toString());
        opens(0);
    }

    @Test
    public void lostNetworkOpensNoInternetWhoseTryAgainGoesBackToLogin() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are reported as disconnected, so a ConnectivityManager check of
        // either type finds no network.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        // With no network reported, the dropped connection is expected to open Maintenance in mode
        // 1.
        DashboardTest.dropConnection();

        Maintenance maintenance = opens(1);
        assertEquals(maintenance.getString(R.string.no_internet), text(maintenance.findViewById(R.id.title)));
        maintenance.findViewById(R.id.try_again).performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), screen(login));
        // Masking keeps only FLAG_ACTIVITY_CLEAR_TASK, so other flags on the login intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
