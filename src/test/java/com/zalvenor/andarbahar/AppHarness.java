package com.zalvenor.andarbahar;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.solbetix.util.UrlHost;

import extra.JR;
import gameserver.GameServer;

/**
 * What the app's screens need under Robolectric: the stand-in game server on the settings' port,
 * a fresh JR and no earlier test's Dashboard handler, a device id of its own for each test, the
 * package's signing certificate and the app's task on top (as a device has them), and a main
 * looper run until a reply has been handled. The screens' tests extend it, so each test starts so.
 */
public class AppHarness {
    /**
     * One server serves every test in the JVM and is started on first use.
     */
    public static GameServer server;
    private static final AtomicInteger devices = new AtomicInteger();

    /** The fresh JR of the running test. */
    JR app;

    @Before
    public void startApp() throws Exception {
        start();
        app = JR.getInstance();
    }

    public static synchronized GameServer start() throws Exception {
        if (server == null) {
            // The server listens on the port of the app's own URL, so the app's connections reach
            // it.
            server = new GameServer(java.net.URI.create(UrlHost.get()).getPort()).start();
            // A closed polling client's last request stays open until the server's next ping, and
            // OkHttp runs at most five at once to one host: the many logins of one test run would
            // wait for those of the tests before them. The read timeout is the socket library's own
            // (one minute), so a connection quiet between the server's pings stays open.
            Dispatcher dispatcher = new Dispatcher();
            // Raises the per-host limit to the overall limit, so every request to the one server
            // host counts only against the overall limit.
            dispatcher.setMaxRequestsPerHost(dispatcher.getMaxRequests());
            io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(
                    new OkHttpClient.Builder().dispatcher(dispatcher).readTimeout(1, TimeUnit.MINUTES).build());
        }
        // The earlier JR's client is released so its connection cannot deliver replies into this
        // test.
        JR old = JR.instance;
        if (old != null)
            old.gameClient.release();
        // Clearing the instance makes JR.getInstance in startApp build a new one.
        JR.instance = null;
        // Without this, replies could reach the Dashboard left behind by an earlier test.
        Dashboard.messageHandler = null;
        Context context = RuntimeEnvironment.getApplication();
        // A nanosecond time plus a counter gives each call its own id, even when two calls share
        // the same clock reading.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + System.nanoTime() + "-" + devices.incrementAndGet());
        // Gives the package one signing certificate, so a read of its signatures finds one.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // LoginActivity is reported as the top activity of the app's task.
        task.topActivity = new ComponentName(context.getPackageName(), LoginActivity.class.getName());
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return server;
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most ten seconds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because idleFor moves only the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("not reached in time");
            // Each round moves the looper clock 100 ms. The sleep gives other threads, such as the
            // socket's, time to deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The next screen started, once there is one. */
    public static Intent started() throws Exception {
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The latest dialog, once it shows with this view (a popup, not the loader). */
    public static Dialog popupWith(int id) throws Exception {
        // The loader is a dialog too; requiring this view skips it.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The text a TextView shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Every text shown in the view tree, in order. */
    public static void texts(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // TextViews with empty text add nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
