package com.zalvenor.andarbahar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import extra.JR;
import extra.PreferenceManager;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's player, logged in through JR.gameClient as LoginActivity does it; what a calling
 * screen fetches through the client before it starts the next one; and other players on plain
 * socket.io connections to the stand-in server.
 */
class Players {
    /**
     * Each entry is {msg.what, msg.obj}. The list is shared by every fetch and cleared at its
     * start.
     */
    static final List<Object[]> replies = new ArrayList<Object[]>();

    /** This device's guest through the app's client, as LoginActivity connects; the 1001 data, nothing stored. */
    static JSONObject connect() throws Exception {
        JR app = JR.getInstance();
        app.baseUrl = AppHarness.server.url() + "/";
        // The token is this Robolectric device's ANDROID_ID.
        app.token = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return new JSONObject(fetch(1001, app.gameClient::proceed)).getJSONObject("data");
    }

    /**
     * A new guest through the app's client, with what LoginActivity stores from the 1001 reply
     * (uid, name, chips, picture) stored the same way; the 1001 data.
     */
    static JSONObject login() throws Exception {
        PreferenceManager.setLoginType(JR.getInstance().guestLoginType);
        JSONObject data = connect();
        PreferenceManager.setUserId(data.getString("uid"));
        PreferenceManager.setUserName(data.getString("un"));
        PreferenceManager.setChips(data.getLong("chips"));
        PreferenceManager.setUserPicture(data.getString("pp"));
        return data;
    }

    /** Runs a request with a caller's Handler as JR.handler; the JSON text of its reply ("null" for none). */
    static String fetch(int what, Request request) throws Exception {
        // Cleared so a reply left over from an earlier fetch cannot satisfy this wait.
        replies.clear();
        // Replaces JR.handler and records every message, not only `what`. Returning true means
        // nothing else handles them.
        JR.getInstance().handler = new Handler(Looper.getMainLooper(), msg -> {
            replies.add(new Object[] {msg.what, msg.obj});
            return true;
        });
        request.run();
        AppHarness.runUntil(() -> replies.stream().anyMatch(r -> (Integer) r[0] == what));
        // The first reply with this `what` wins. String.valueOf turns a null obj into "null".
        return String.valueOf(replies.stream().filter(r -> (Integer) r[0] == what).findFirst().get()[1]);
    }

    /** Seats the app's player at a new private table, with the envelope PrivateTable builds; its id. */
    static String sitAtPrivateTable() throws Exception {
        // This is the same envelope PlayingActivityTest.PRIVATE uses. 1005 is the reply carrying
        // the table state.
        JSONObject envelope = new JSONObject("{\"en\":\"PVT\",\"data\":{\"bv\":100,\"speed\":\"slow\"}}");
        return new JSONObject(fetch(1005, () -> JR.getInstance().gameClient.handleResponse(envelope)))
                .getJSONObject("data").getString("_id");
    }

    interface Request {
        void run() throws Exception;
    }

    /** Another player on a plain socket.io connection. */
    static class Other implements AutoCloseable {
        final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();
        final Socket socket;
        final String uid, name;

        Other() throws Exception {
            IO.Options options = new IO.Options();
            // forceNew gives every Other its own connection instead of a shared socket.io manager,
            // so each one logs in as a separate player.
            options.forceNew = true;
            socket = IO.socket(AppHarness.server.url(), options);
            // The listener is attached before connect, so no reply can arrive unheard.
            socket.on("res", args -> inbox.add((JSONObject) args[0]));
            socket.connect();
            // The nanoTime device id makes each Other a new guest.
            send("LOGIN", "lt", "guest", "di", "other-" + System.nanoTime());
            JSONObject login = await("LOGIN");
            uid = login.getString("uid");
            name = login.getString("un");
        }

        void send(String en, Object... keyValues) throws Exception {
            JSONObject data = new JSONObject();
            // Arguments come in key/value pairs. An odd count throws on the missing value.
            for (int i = 0; i < keyValues.length; i += 2)
                data.put((String) keyValues[i], keyValues[i + 1]);
            socket.emit("req", new JSONObject().put("en", en).put("data", data));
        }

        /**
         * The data of the next reply or push with this name; the ones before it are dropped. The
         * main looper runs meanwhile, so the app can answer what it is sent.
         */
        JSONObject await(String en) throws Exception {
            // The deadline is 10 s of wall time. The inbox is polled every 20 ms, and the main
            // looper is idled only while nothing has arrived.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                JSONObject reply = inbox.poll(20, TimeUnit.MILLISECONDS);
                if (reply == null)
                    shadowOf(Looper.getMainLooper()).idle();
                else if (reply.getString("en").equals(en))
                    return reply.getJSONObject("data");
            }
            throw new AssertionError("no " + en);
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
