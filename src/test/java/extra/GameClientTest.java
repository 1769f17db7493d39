package extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import io.socket.client.IO;
import io.socket.client.Socket;
import tasks.ProfileUploadTask;

/**
 * The client as JR holds it, against the stand-in game server in this JVM; each reply is read as
 * the Message that reaches JR.handler.
 */
@RunWith(RobolectricTestRunner.class)
public class GameClientTest {

    static GameServer server;

    final JR jr = JR.getInstance();
    final GameClient client = jr.gameClient;
    final List<Object[]> inbox = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new GameServer(0);
            server.startDelay = 50;
            server.betTime = 1500;
            server.dealTime = 30;
            server.resultTime = 3000;
            server.start();
        }
        jr.baseUrl = server.url() + "/";
        jr.handler = new Handler(Looper.getMainLooper(), msg -> inbox.add(new Object[]{msg.what, msg.obj}));
        PreferenceManager.setLoginType(jr.guestLoginType);
    }

    @After
    public void tearDown() {
        client.release();
    }

    /** The next message with this code (others stay queued); its JSON, or null when it has no obj. */
    JSONObject await(int what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] message : inbox)
                if ((Integer) message[0] == what) {
                    inbox.remove(message);
                    return message[1] == null ? null : new JSONObject(message[1].toString());
                }
            Thread.sleep(5);
        }
        fail("no message " + what);
        return null;
    }

    JSONObject data(int what) throws Exception {
        JSONObject reply = await(what);
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply.optJSONObject("data");
    }

    String login(String device) throws Exception {
        jr.token = device;
        client.proceed();
        return data(1001).getString("uid");
    }

    /** A second player, driven through a plain socket.io connection. */
    static class Player {
        final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();
        final Socket socket;
        final String uid;

        Player(String device) throws Exception {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(server.url(), options);
            socket.on("res", args -> inbox.add((JSONObject) args[0]));
            socket.connect();
            send("LOGIN", "lt", "guest", "di", device);
            uid = await("LOGIN").getString("uid");
        }

        void send(String en, Object... keyValues) throws Exception {
            JSONObject data = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2)
                data.put((String) keyValues[i], keyValues[i + 1]);
            socket.emit("req", new JSONObject().put("en", en).put("data", data));
        }

        JSONObject await(String en) throws Exception {
            for (JSONObject reply; (reply = inbox.poll(10, TimeUnit.SECONDS)) != null; )
                if (reply.getString("en").equals(en))
                    return reply.getJSONObject("data");
            throw new AssertionError("no " + en);
        }
    }

    @Test
    public void newGuestUploadsProfileAndReturningGuestIsKnownByDevice() throws Exception {
        jr.token = "device-new";
        client.proceed();
        JSONObject first = data(1001);
        assertEquals(1, first.getInt("isNew"));
        assertEquals("device-new", PreferenceManager.getStoredDeviceId());

        PreferenceManager.setUserName("Ravi");
        client.uploadProfile();
        data(2001);
        client.onUploadCall();
        JSONObject guest = data(1052);
        assertEquals(first.getString("uid"), guest.getString("uid"));
        assertEquals("Ravi", guest.getString("un"));

        client.startSession();
        data(1019);
        assertEquals(1, data(1030).getJSONArray("list").getJSONObject(0).getInt("day"));
        data(1012);
        assertEquals(first.getLong("chips") + 1000, PreferenceManager.getChips());
        client.loadHomeData();
        assertEquals(0, data(1041).getInt("count"));
        assertEquals(0, data(1053).getInt("count"));
        assertEquals(1, data(1055).getInt("level"));

        client.release();
        jr.token = "another-token";
        client.proceed();
        JSONObject again = data(1001);
        assertEquals(0, again.getInt("isNew"));
        assertEquals(first.getString("uid"), again.getString("uid"));
    }

    @Test
    public void facebookLoginJoinsTheGuestAndIsKnownByFacebookId() throws Exception {
        String uid = login("device-fb");
        PreferenceManager.setLoginType(jr.facebookLoginType);
        PreferenceManager.setFbId("fb-77");
        PreferenceManager.setUserName("Asha Rao");
        client.requestSync();
        JSONObject synced = data(1001);
        assertEquals(uid, synced.getString("uid"));
        assertEquals("Asha Rao", synced.getString("un"));

        client.release();
        jr.token = "other-device";
        client.proceed();
        assertEquals(uid, data(1001).getString("uid"));
    }

    @Test
    public void profileLeaderboardAndARefusalWithItsMessage() throws Exception {
        String uid = login("device-profile");
        client.requestUserProfile(uid);
        JSONObject profile = data(1021);
        assertEquals(uid, profile.getString("uid"));
        assertEquals(10000, profile.getLong("chips"));

        client.requestUserProfile("nobody");
        JSONObject refusal = await(1021);
        assertEquals(0, refusal.getInt("status"));
        assertEquals("No such player", refusal.getJSONObject("data").getString("msg"));

        Player other = new Player("device-profile-2");
        client.requestLeaderboard("global");
        assertTrue(data(1022).getJSONArray("list").toString().contains(other.uid));
        client.requestLeaderboard("friend");
        JSONArray friends = data(1022).getJSONArray("list");
        assertEquals(1, friends.length());
        assertEquals(uid, friends.getJSONObject(0).getString("_id"));
        other.socket.close();
    }

    @Test
    public void buddiesAreAddedBlockedUnblockedAndRemoved() throws Exception {
        login("device-buddy");
        Player other = new Player("device-buddy-2");
        client.sendBuddyRequest(other.uid);
        data(1025);
        assertEquals(1, data(1053).getInt("count"));
        assertEquals(1, other.await("BUDDY_COUNT").getInt("count"));
        client.requestBuddyList();
        JSONObject buddy = data(1028).getJSONArray("list").getJSONObject(0);
        assertEquals(other.uid, buddy.getString("_id"));
        assertEquals("b", buddy.getString("s"));
        assertEquals(1, buddy.getInt("ol"));

        client.blockBuddy(other.uid);
        data(1036);
        client.requestBuddyList();
        assertEquals("bl", data(1028).getJSONArray("list").getJSONObject(0).getString("s"));
        client.unblockBuddy(other.uid);
        data(1037);
        client.requestBuddyList();
        assertEquals(0, data(1028).getJSONArray("list").length());

        client.sendBuddyRequest(other.uid);
        data(1025);
        client.removeBuddy(other.uid);
        data(1026);
        client.requestUserProfile(other.uid);
        assertEquals(0, data(1021).getInt("_ib"));
        other.socket.close();
    }

    @Test
    public void avatarsChipStorePurchaseAndRewardsMoveChips() throws Exception {
        login("device-shop");
        client.getAvatars();
        JSONObject avatar = data(1042).getJSONArray("list").getJSONObject(3);
        client.setSelectedAvatar(avatar.getString("_id"));
        assertEquals(avatar.getString("img"), data(1043).getString("pp"));
        assertEquals(10000 - avatar.getLong("chips"), data(1012).getLong("chips"));

        client.requestChipStore();
        JSONObject store = data(1044);
        JSONObject pack = store.getJSONArray("list").getJSONObject(0);
        assertTrue(store.getJSONObject("offer").has("free_chips"));
        long chips = PreferenceManager.getChips();
        client.sendPurchase(pack.getString("_id"), "order-1", "", "signature");
        data(1048);
        data(1012);
        assertEquals(chips + pack.getLong("chips"), PreferenceManager.getChips());
        client.sendPurchase(pack.getString("_id"), "order-1", "", "signature");
        assertEquals(0, await(1048).getInt("status"));

        client.claimVideoReward();
        data(1040);
        assertEquals(chips + pack.getLong("chips") + jr.videoRewardChips, data(1012).getLong("chips"));
        client.claimLikeReward();
        data(1058);
        client.claimLikeReward();
        JSONObject again = await(1058);
        assertEquals(0, again.getInt("status"));
        assertTrue(again.getJSONObject("data").has("msg"));
        client.claimShareReward();
        data(1058);
    }

    @Test
    public void tablesAreListedJoinedAndShareGiftsChatAndInvites() throws Exception {
        String uid = login("device-table");
        client.requestTables();
        JSONArray tables = await(1002).getJSONArray("data");
        assertTrue(tables.getJSONObject(0).has("bv"));

        client.handleResponse(new JSONObject("{\"en\":\"PVT\",\"data\":{\"bv\":500,\"speed\":\"slow\"}}"));
        JSONObject table = data(1005);
        assertEquals(500, table.getInt("bv"));
        assertEquals(uid, table.getJSONArray("seat").getJSONObject(0).getString("uid"));
        Player other = new Player("device-table-2");
        other.send("STR", "tid", table.getString("_id"));
        assertEquals(other.uid, data(1003).getString("uid"));
        Player third = new Player("device-table-3");

        client.requestGiftList();
        JSONObject gift = data(1046).getJSONArray("list").getJSONObject(0).getJSONArray("list").getJSONObject(0);
        client.sendGift(other.uid, gift.getString("_id"), "private");
        JSONObject sent = data(1047);
        assertEquals(other.uid, sent.getString("oid"));
        assertEquals(gift.getString("img"), sent.getString("gift"));

        client.send("Hello table", "table", "");
        assertEquals("Hello table", data(1020).getString("msg"));
        assertEquals("Hello table", other.await("CHAT").getString("msg"));

        client.requestInviteList();
        assertTrue(data(1038).getJSONArray("list").toString().contains(third.uid));
        client.invite(new JSONArray().put(third.uid));
        assertEquals(1, third.await("NOTI_COUNT").getInt("count"));

        other.send("STR", "tid", "no-such-table");
        assertEquals("No table found", other.await("NO_TABLE").getString("msg"));
        other.socket.close();
        third.socket.close();
    }

    @Test
    public void aRoundPairsTwoPlayersDealsAndMovesTheirChips() throws Exception {
        String uid = login("device-round");
        client.handleResponse(new JSONObject("{\"en\":\"PVT\",\"data\":{\"bv\":100,\"speed\":\"slow\"}}"));
        JSONObject table = data(1005);
        Player other = new Player("device-round-2");
        other.send("STR", "tid", table.getString("_id"));
        data(1003);

        data(1010);
        JSONObject turn = data(1011);
        assertEquals(0, turn.getInt("turn"));
        assertEquals(1, turn.getInt("opp_turn"));
        assertEquals(9900, data(1012).getLong("chips"));
        assertEquals(0, data(1013).getInt("si"));
        client.sendBet(7);
        assertEquals("7", data(1006).getString("card"));
        data(1014);
        client.placeBet(300, "b");
        JSONObject request = data(1007);
        assertEquals("b", request.getString("mode"));
        other.send("ACCEPT", "reqid", request.getInt("reqid"));
        JSONObject pair = data(1008);
        assertEquals(other.uid, pair.getString("aid"));
        assertEquals(uid, pair.getString("bid"));
        data(1015);

        JSONObject deal;
        String win = null;
        do {
            deal = data(1016);
            for (String card : new String[]{"b1", "a1", "b2", "a2"})
                if (win == null && deal.getString(card).endsWith("-7"))
                    win = card.substring(0, 1);
        } while (win == null);
        JSONObject result = data(1017);
        assertEquals(win, result.getString("win"));
        assertEquals(300, result.getJSONArray("pair").getJSONObject(0).getInt("chips"));
        long expected = win.equals("a") ? 10000 + 100 - 300 : 10000 - 100 + 300;
        assertEquals(expected, data(1012).getLong("chips"));
        assertEquals(expected, PreferenceManager.getChips());

        client.leaveTable();
        assertEquals(0, data(1018).getInt("si"));
        other.socket.close();
    }

    @Test
    public void profileUploadTaskPostsTheServersAnswerAndTheServerServesThePicture() throws Exception {
        String uid = login("device-upload");
        PreferenceManager.setUserId(uid);
        File picture = File.createTempFile("crop", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        new ProfileUploadTask(null, picture.getPath()).execute();
        JSONObject answer = await(1051);
        assertEquals("File uploaded successfully", answer.getString("message"));
        try (InputStream in = new URL(jr.baseUrl + answer.getString("filename")).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }
        client.requestUserProfile(uid);
        assertEquals(answer.getString("filename"), data(1021).getString("pp"));
    }

    @Test
    public void unreachableServerGives2003AndAServerGoingAwayGives2005() throws Exception {
        GameServer gone = new GameServer(0).start();
        jr.baseUrl = gone.url() + "/";
        client.proceed();
        data(1001);
        gone.stop();
        assertNull(await(2005));

        client.proceed();
        assertNull(await(2003));
    }
}
