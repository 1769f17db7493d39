package extra;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import com.zalvenor.andarbahar.Dashboard;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The one connection to the game server (socket.io at JR.baseUrl). Each request is one "req" event
 * {"en": NAME, "data": {...}}; each reply or push is one "res" event {"en", "status", "data"} and
 * is posted to JR.handler (1056 and 1057 to Dashboard's, once there is one) with what = the code
 * its name has in CODES and obj = the JSON text.
 * 2003 (no obj): proceed() could not reach the server; 2005 (no obj): an open connection dropped.
 * Chips (1012), the two counts (1041, 1053) and the level (1055) are stored before they are posted.
 */
public class GameClient {

    /** Reply and push names and the codes the screens handle; the stand-in server uses the same names. */
    static final HashMap<String, Integer> CODES = new HashMap<String, Integer>();

    static {
        // Names and codes alternate. A repeated name keeps the later code. LIKE_REWARD and
        // SHARE_REWARD share 1058, so a screen cannot tell these replies apart by code.
        String[] pairs = ("LOGIN 1001 TABLES 1002 SEAT 1003 ALERT 1004 TABLE 1005 CARD 1006 REQUEST 1007"
                + " ACCEPT 1008 CANCEL 1009 ROUND 1010 TURN 1011 CHIPS 1012 PICK 1013 BET_OPEN 1014"
                + " BET_CLOSE 1015 DEAL 1016 RESULT 1017 LEAVE 1018 BUDDY_IDS 1019 CHAT 1020 PROFILE 1021"
                + " LEADERBOARD 1022 ADD_BUDDY 1025 REMOVE_BUDDY 1026 BUDDIES 1028 BONUS 1030"
                + " NOTIFICATIONS 1033 NO_TABLE 1035 BLOCK 1036 UNBLOCK 1037 INVITE_LIST 1038"
                + " VIDEO_REWARD 1040 NOTI_COUNT 1041 AVATARS 1042 AVATAR 1043 STORE 1044 GIFTS 1046"
                + " GIFT 1047 PURCHASE 1048 GUEST 1052 BUDDY_COUNT 1053 LEVEL 1055 MAINTENANCE 1056"
                + " MAINTENANCE_IN 1057 LIKE_REWARD 1058 SHARE_REWARD 1058 UPLOAD_PROFILE 2001").split(" ");
        for (int i = 0; i < pairs.length; i += 2)
            CODES.put(pairs[i], Integer.valueOf(pairs[i + 1]));
    }

    Socket socket;

    /**
     * Connects to JR.baseUrl and logs in with what the preferences hold; the reply is 1001, or
     * 2003 when the server cannot be reached. Any earlier connection is released first.
     */
    public void proceed() {
        // Released first so that listeners of an old socket cannot post into the new session.
        release();
        try {
            IO.Options options = new IO.Options();
            // forceNew gives each call its own connection; with reconnection off, a drop ends in
            // 2005, and only another proceed() connects again.
            options.forceNew = true;
            options.reconnection = false;
            socket = IO.socket(JR.getInstance().baseUrl, options);
        } catch (Exception e) {
            e.printStackTrace();
            post(2003, null);
            return;
        }
        // The listeners capture this socket rather than the field, which release() may null or
        // replace meanwhile.
        final Socket current = socket;
        current.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                requestSync();
            }
        });
        current.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Listeners are removed first, so nothing more from this socket is posted after
                // the 2003.
                current.off();
                current.close();
                post(2003, null);
            }
        });
        current.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                post(2005, null);
            }
        });
        current.on("res", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Listeners run on the socket's own thread; post() hands each result to a Handler.
                receive((JSONObject) args[0]);
            }
        });
        current.connect();
    }

    /** Closes the connection without a 2005. */
    public void release() {
        if (socket != null) {
            // off() before close() keeps the disconnect listener from posting 2005 for this
            // deliberate close.
            socket.off();
            socket.close();
            socket = null;
        }
    }

    private void receive(JSONObject envelope) {
        // A name missing from CODES, such as an unknown push, is dropped without a post.
        Integer code = CODES.get(envelope.optString("en"));
        if (code == null)
            return;
        if (code == 1012)
            PreferenceManager.setChips(envelope.optJSONObject("data").optLong("chips"));
        if (code == 1041 || code == 1053 || code == 1055) {
            // The screens read these from JR (the table's badges, the dashboard's header),
            // whichever screen is in front when they come.
            JSONObject data = envelope.optJSONObject("data");
            JR jr = JR.getInstance();
            if (code == 1041)
                jr.notificationCount = data.optInt("count");
            else if (code == 1053)
                jr.buddyCount = data.optInt("count");
            else {
                jr.level = data.optInt("level");
                jr.levelTarget = data.optJSONObject("levelInfo").optInt("target");
                jr.levelProgress = data.optJSONObject("levelInfo").optInt("c");
            }
        }
        // Posted after the values above are stored, so the handler already finds them in JR.
        post(code, envelope.toString());
    }

    /**
     * obj is null for 2003 and 2005, otherwise the envelope's JSON text.
     */
    private void post(int what, Object obj) {
        Handler handler = JR.getInstance().handler;
        // Maintenance news goes to Dashboard under whatever screen is in front: it counts down
        // there, relays the time to a table and opens Maintenance.
        if ((what == 1056 || what == 1057) && Dashboard.messageHandler != null)
            handler = Dashboard.messageHandler;
        // With no handler set, the message is dropped.
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /** Sends {"en": en, "data": {key, value, ...}}. */
    private void emit(String en, Object... keyValues) {
        try {
            JSONObject data = new JSONObject();
            // keyValues must alternate key and value; with an odd count the lookup throws and
            // nothing is sent. A null value leaves its key out of data.
            for (int i = 0; i < keyValues.length; i += 2)
                data.put((String) keyValues[i], keyValues[i + 1]);
            handleResponse(new JSONObject().put("en", en).put("data", data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends a request envelope as it is given (the screens build PLAY, PVT and STR to join a table). */
    public void handleResponse(JSONObject envelope) {
        // Before proceed() or after release() the socket is null, and the request is dropped
        // without notice.
        if (socket != null)
            socket.emit("req", envelope);
    }

    /**
     * Login data: the device id is the one stored, or JR.token (ANDROID_ID) stored on first use;
     * a guest is known by it, a Facebook player by the Facebook id.
     */
    public void requestSync() {
        String token = JR.getInstance().token;
        // The device id is stored only once, so later runs send the stored id even if JR.token
        // changes.
        if (PreferenceManager.getStoredDeviceId().equals("") && token != null)
            PreferenceManager.setDeviceId(token);
        emit("LOGIN", "lt", PreferenceManager.getLoginType(), "uid", PreferenceManager.getStoredUserId(),
                "di", PreferenceManager.getStoredDeviceId(), "fid", PreferenceManager.getFbId(),
                "un", PreferenceManager.getUserName(), "pp", PreferenceManager.getUserPicture(),
                "email", PreferenceManager.getUserEmail(), "at", PreferenceManager.getAccessToken(),
                "rid", PreferenceManager.getRegistrationId());
    }

    /** A new guest's name and picture as the device holds them; the reply is 2001. */
    public void uploadProfile() {
        emit("UPLOAD_PROFILE", "un", PreferenceManager.getUserName(), "pp", PreferenceManager.getUserPicture());
    }

    /** The guest's account data for GuestLoginScreen; the reply is 1052. */
    public void onUploadCall() {
        emit("GUEST");
    }

    /** Replies 1019 (buddy ids) and, when a daily bonus is due, 1030 and 1012. */
    public void startSession() {
        emit("SESSION");
    }

    /** Replies 1041, 1053 and 1055. */
    public void loadHomeData() {
        emit("HOME");
    }

    public void requestUserProfile(String uid) {
        emit("PROFILE", "uid", uid);
    }

    public void requestLeaderboard(String type) {
        emit("LEADERBOARD", "type", type);
    }

    public void requestNotifications() {
        emit("NOTIFICATIONS");
    }

    public void requestTables() {
        emit("TABLES");
    }

    public void requestChipStore() {
        emit("STORE");
    }

    public void requestBuddyList() {
        emit("BUDDIES");
    }

    public void sendBuddyRequest(String uid) {
        emit("ADD_BUDDY", "uid", uid);
    }

    public void removeBuddy(String uid) {
        emit("REMOVE_BUDDY", "uid", uid);
    }

    public void blockBuddy(String uid) {
        emit("BLOCK", "uid", uid);
    }

    public void unblockBuddy(String uid) {
        emit("UNBLOCK", "uid", uid);
    }

    public void getAvatars() {
        emit("AVATARS");
    }

    public void setSelectedAvatar(String avatarId) {
        emit("AVATAR", "_id", avatarId);
    }

    public void sendFeedback(String name, String email, String comment) {
        emit("FEEDBACK", "name", name, "email", email, "comment", comment);
    }

    /** Replies 1040. */
    public void claimVideoReward() {
        emit("VIDEO_REWARD");
    }

    /** Replies 1058. */
    public void claimLikeReward() {
        emit("LIKE_REWARD");
    }

    /** Replies 1058. */
    public void claimShareReward() {
        emit("SHARE_REWARD");
    }

    /** packId is the chip pack's or the offer's _id, orderId the store's order id; the reply is 1048. */
    public void sendPurchase(String packId, String orderId, String developerPayload, String signature) {
        emit("PURCHASE", "_id", packId, "orderId", orderId, "payload", developerPayload, "signature", signature);
    }

    /** type "private" (to toUser) or "table"; the message comes back as 1020. */
    public void send(String text, String type, String toUser) {
        emit("CHAT", "msg", text, "type", type, "to", toUser);
    }

    public void requestGiftList() {
        emit("GIFTS");
    }

    /** type "private" (to toUid) or "table"; the table gets 1047. */
    public void sendGift(String toUid, String giftId, String type) {
        emit("GIFT", "to", toUid, "_id", giftId, "type", type);
    }

    public void requestInviteList() {
        emit("INVITE_LIST");
    }

    public void invite(JSONArray uids) {
        emit("INVITE", "list", uids);
    }

    /** A bet request of amount chips on side "a" or "b"; the table gets 1007. */
    public void placeBet(int amount, String side) {
        // side is lowercased, so "A" and "a" send the same request.
        emit("REQUEST", "chips", amount, "mode", side.toLowerCase());
    }

    /** Accepts another player's open request reqid; the table gets 1008. */
    public void acceptBet(int reqid) {
        emit("ACCEPT", "reqid", reqid);
    }

    /** Cancels an own open request reqid; the table gets 1009. */
    public void cancelBet(int reqid) {
        emit("CANCEL", "reqid", reqid);
    }

    /** The open card (1..13) picked by the seat asked with 1013; the table gets 1006. */
    public void sendCard(int card) {
        emit("CARD", "card", card);
    }

    /** Leaves now, or at the end of a running round; the table gets 1018. */
    public void leaveTable() {
        emit("LEAVE");
    }

    /** Drops a pending leave; the reply is the table (1005). */
    public void stayAtTable() {
        emit("STAY");
    }
}
