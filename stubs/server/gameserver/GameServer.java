/*
 * A stand-in for the game's server (not the real one), for the tests and the README's start
 * command: one Jetty server on 127.0.0.1 with socket.io (polling) for the game, GET /version for the
 * version check, POST /upload for profile pictures, and every other *.png path as a generated
 * one-colour picture. Plain in-memory players, buddies, chips and tables, computed from what the
 * clients send. Requests are "req" events {"en", "data"}; answers are "res" events
 * {"en", "status", "data"} under the names of extra.GameClient.CODES.
 */
package gameserver;

import io.socket.engineio.server.EngineIoServer;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.imageio.ImageIO;

/**
 * All game state (players, tables, uploads, orders, feedback) is guarded by this object's monitor:
 * socket events run handle() and gone() on the one timer thread, round steps run there too under
 * synchronized (this), and the HTTP paths and maintenance() lock the same monitor. Players, tables
 * and uploads share the one ids counter, so the three start tables take t1 to t3 and the first
 * player becomes u4, "Guest 4".
 */
public class GameServer {

    /** Round timers in ms (halved at "fast" tables); a test may shorten them before play. */
    public long startDelay = 5000, pickTime = 10000, betTime = 15000, dealTime = 2000, resultTime = 5000;
    /** What the version check answers. */
    public String version = "1.0";
    /**
     * Sent unchanged as "forcefully" in the GET /version answer, beside version and url.
     */
    public boolean forcefully = false;
    /** The game server address the version check answers; null answers this server's own. */
    public String versionUrl;

    /**
     * Static catalogues, filled once below and sent as they stand by AVATARS, GIFTS and STORE;
     * AVATAR, GIFT and PURCHASE look entries up in them by _id.
     */
    static final JSONArray AVATARS = new JSONArray(), GIFTS = new JSONArray(), PACKS = new JSONArray();
    /**
     * PURCHASE adds chips plus free_chips, so this offer gives 100000 chips.
     */
    static final JSONObject OFFER = o("_id", "o1", "inAppId", "offer_1", "chips", 50000, "free_chips", 50000, "amount", "4.99");

    static {
        // Avatars 1 to 3 are free and 4 to 6 cost 5000, 10000 and 50000 chips.
        long[] prices = {0, 0, 0, 5000, 10000, 50000};
        for (int i = 1; i <= 6; i++) {
            AVATARS.put(o("_id", "" + i, "img", "avatar/" + i + ".png", "chips", prices[i - 1]));
            // Pack i holds 10000*i*i chips at the price i*i plus ".99": pack p3 gives 90000 chips
            // at "9.99".
            PACKS.put(o("_id", "p" + i, "chips", 10000L * i * i, "inAppId", "chips_" + i, "amount", i * i + ".99"));
        }
        String[] kinds = {"Drinks", "Flowers"};
        // Two groups, each with a nested "list", which is why byId recurses: Drinks holds g1 and
        // g2, Flowers g3 and g4, each costing 100 chips times its number, so g3 costs 300.
        for (int k = 0; k < 2; k++) {
            JSONArray list = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                int n = k * 2 + i;
                list.put(o("_id", "g" + n, "img", "gift/" + n + ".png", "chips", 100 * n));
            }
            GIFTS.put(o("name", kinds[k], "list", list));
        }
    }

    /**
     * One per login key, kept in players for the life of the server and never removed; socket is
     * null while the player is offline.
     */
    class Player {
        String uid, un, pp = "avatar/1.png", di = "", fid = "", gift = "";
        /**
         * hchips is the highest balance ever reached, hcw the largest net gain in one round, and
         * bonusDay the epoch day of the last daily bonus, -1 before the first.
         */
        long chips = 10000, hchips = 10000, hcw, bonusDay = -1;
        /**
         * c counts rounds played toward the next level, whose target is level*5; si is the
         * player's seat index at the current table.
         */
        int level = 1, c, played, won, noti, streak, si;
        /**
         * sides counts bets taken on andar (0) and bahar (1); cards counts the open-card values 1
         * to 13 this player opened as andar, and index 0 stays 0.
         */
        int[] sides = new int[2], cards = new int[14];
        Set<String> buddies = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), owned = new HashSet<>(),
                claimed = new HashSet<>();
        JSONArray notes = new JSONArray();
        SocketIoSocket socket;
        Table table;
        /**
         * Set by LEAVE during a round: the player stays seated but is left out of ready() and is
         * removed once result() runs.
         */
        boolean leaving;
    }

    class Table {
        /**
         * The name reuses the ids value just taken for the id, so t4 is named "Table 4".
         */
        String id = "t" + (++ids), name = "Table " + ids, type, speed;
        long bv;
        Player[] seats = new Player[5];
        Player andar, bahar;
        /**
         * status is 1 during a round and 0 otherwise; turn and opp are the seats of andar and
         * bahar; picker is the seat allowed to send CARD, or -1; reqid numbers requests; token is
         * what later() uses to drop stale steps.
         */
        int status, turn = -1, opp = -1, picker = -1, reqid, token;
        boolean betOpen, starting;
        long betStart;
        String sc = "";
        String[] cards = {"", "", "", ""};
        /**
         * requests are the open bet offers of the current bet window; pairs are the accepted ones,
         * settled in result().
         */
        List<JSONObject> requests = new ArrayList<>(), pairs = new ArrayList<>();
        List<String> deck = new ArrayList<>();
        /**
         * Each player's net chips for the current round: boots paid, the pot and pair bets,
         * applied to balances in result().
         */
        Map<Player, Long> net = new HashMap<>();
    }

    final Server jetty;
    final ServerConnector connector;
    final EngineIoServer engine = new EngineIoServer();
    /**
     * A handshake, a request without sid, takes the write lock and so runs alone; every other
     * engine.io request takes the read lock and may run beside the others.
     */
    final ReadWriteLock handshakes = new ReentrantReadWriteLock();
    /**
     * Its one thread serialises all game work and round timers, so a step never runs at the same
     * time as another.
     */
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    final Random random = new Random();
    final List<Player> players = new ArrayList<>();
    final List<Table> tables = new ArrayList<>();
    /**
     * Maps a live connection to its player; login() moves entries when a player logs in from
     * another connection.
     */
    final Map<SocketIoSocket, Player> bySocket = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    /**
     * Order ids already credited, across all players, so the same order id credits only once.
     */
    final Set<String> orders = new HashSet<>();
    int ids;

    /** port 0 takes a free port. */
    public GameServer(int port) {
        // The start tables are slow public tables with boots of 100, 1000 and 10000, t1 to t3.
        for (long bv : new long[]{100, 1000, 10000})
            newTable("pu", bv, "slow");
        jetty = new Server();
        connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        ServletHolder socketIo = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                // engine.io-server answers a handshake before it knows the new connection and before
                // socket.io handles its packets: a client's next request, which may come at once,
                // waits until every handshake under way is through.
                Lock lock = req.getParameter("sid") == null ? handshakes.writeLock() : handshakes.readLock();
                lock.lock();
                try {
                    engine.handleRequest(req, resp);
                } finally {
                    lock.unlock();
                }
            }
        });
        socketIo.setAsyncSupported(true);
        context.addServlet(socketIo, "/socket.io/*");
        // Every path not under /socket.io goes to http(): the version check, uploads and pictures.
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                http(req, resp);
            }
        }), "/");
        jetty.setHandler(context);
        // Each new socket gets two handlers, one for "req" envelopes and one for disconnects.
        new SocketIoServer(engine).namespace("/").on("connection", args -> {
            SocketIoSocket socket = (SocketIoSocket) args[0];
            // Game work runs on the timer's one thread, never on a thread inside the socket.io
            // server, so sending from a timer step cannot wait on a request being handled.
            socket.on("req", a -> timer.execute(() -> handle(socket, (JSONObject) a[0])));
            socket.on("disconnect", a -> timer.execute(() -> gone(socket)));
        });
    }

    /**
     * Returns this so construction and start chain, as main() does.
     */
    public GameServer start() throws Exception {
        jetty.start();
        return this;
    }

    /**
     * shutdownNow drops any planned round steps, so no step runs after the server has stopped.
     */
    public void stop() throws Exception {
        jetty.stop();
        engine.shutdown();
        timer.shutdownNow();
    }

    /**
     * The port is read from the connector, so with port 0 this gives the bound port only after
     * start().
     */
    public String url() {
        return "http://127.0.0.1:" + connector.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        // Without an argument the server listens on 18080; join() keeps main waiting until Jetty
        // stops.
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
        System.out.println("Stand-in game server at " + server.url());
        server.jetty.join();
    }

    /** Announces maintenance (1057 with StartAfter seconds) to everyone online, and starts it (1056) then. */
    public synchronized void maintenance(int seconds) {
        for (Player p : players)
            ok(p, "MAINTENANCE_IN", o("StartAfter", seconds));
        // The task runs later on the timer thread, outside this call's lock, so it takes the
        // monitor again before reading players.
        timer.schedule(() -> {
            synchronized (this) {
                for (Player p : players)
                    ok(p, "MAINTENANCE", o());
            }
        }, seconds, TimeUnit.SECONDS);
    }

    /**
     * Builds a JSONObject from alternating keys and values: o("a", 1, "b", 2) gives {"a":1,"b":2}.
     */
    static JSONObject o(Object... keyValues) {
        return with(new JSONObject(), keyValues);
    }

    static JSONObject with(JSONObject object, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2)
                object.put((String) keyValues[i], keyValues[i + 1]);
            return object;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void send(Player p, String en, int status, Object data) {
        // Players who are offline, and empty seats passed as null, get nothing; nothing is queued
        // for them.
        if (p != null && p.socket != null)
            p.socket.send("res", o("en", en, "status", status, "data", data));
    }

    void ok(Player p, String en, Object data) {
        send(p, en, 1, data);
    }

    void refuse(Player p, String en, String msg) {
        send(p, en, 0, o("msg", msg));
    }

    void toTable(Table t, String en, JSONObject data) {
        // Empty seats are null and send() skips them, so only seated players get the message, the
        // sender included when seated.
        for (Player p : t.seats)
            ok(p, en, data);
    }

    /**
     * Every balance change goes through here: it pushes CHIPS and raises hchips. From 10000, +5000
     * gives 15000 and hchips 15000; then -2000 gives 13000 while hchips stays 15000.
     */
    void chips(Player p, long delta) {
        p.chips += delta;
        p.hchips = Math.max(p.hchips, p.chips);
        ok(p, "CHIPS", o("chips", p.chips));
    }

    Player find(String uid) {
        // A null or unknown uid finds nobody and gives null.
        for (Player p : players)
            if (p.uid.equals(uid))
                return p;
        return null;
    }

    Table table(String id) {
        for (Table t : tables)
            if (t.id.equals(id))
                return t;
        return null;
    }

    /** The entry with this _id in a list, or in the lists of its entries. */
    static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // A match inside a nested list is preferred: byId(GIFTS, "g3") finds nothing in
            // Drinks, then returns g3 from the Flowers list.
            JSONObject inner = item.has("list") ? byId(item.optJSONArray("list"), id) : null;
            if (item.optString("_id").equals(id) || inner != null)
                return inner != null ? inner : item;
        }
        return null;
    }

    JSONObject levelInfo(Player p) {
        // target is the number of rounds needed for the next level; c is how many have been played
        // toward it.
        return o("target", p.level * 5, "c", p.c);
    }

    JSONObject entry(Player p) {
        return o("_id", p.uid, "un", p.un, "pp", p.pp, "chips", p.chips, "ol", p.socket != null ? 1 : 0);
    }

    JSONObject seat(Player p) {
        return o("lock", 1, "uid", p.uid, "si", p.si, "pp", p.pp, "un", p.un, "chips", p.chips, "gift", p.gift);
    }

    synchronized void gone(SocketIoSocket socket) {
        Player p = bySocket.remove(socket);
        // If a later login already moved the player to another socket, this old socket's
        // disconnect leaves the player alone.
        if (p != null && p.socket == socket) {
            p.socket = null;
            if (p.table != null)
                leaveNow(p);
        }
    }

    synchronized void handle(SocketIoSocket socket, JSONObject envelope) {
        String en = envelope.optString("en");
        // Missing data becomes an empty object, so the handlers below can call optString and
        // friends without null checks.
        JSONObject d = envelope.optJSONObject("data") != null ? envelope.optJSONObject("data") : o();
        Player p = bySocket.get(socket);
        // p was read before login, so a first LOGIN on this socket ends at the null check below,
        // and LOGIN has no case in the switch.
        if (en.equals("LOGIN"))
            login(socket, p, d);
        if (p == null)
            return;
        // The player named by data.uid, used by PROFILE and by the buddy and block cases.
        Player other = find(d.optString("uid"));
        switch (en) {
            case "UPLOAD_PROFILE":
                p.un = d.optString("un", p.un);
                p.pp = d.optString("pp", p.pp);
                ok(p, en, o());
                break;
            case "GUEST":
                ok(p, en, o("uid", p.uid, "un", p.un, "pp", p.pp, "chips", p.chips));
                break;
            case "SESSION":
                ok(p, "BUDDY_IDS", o("list", new JSONArray(p.buddies)));
                long today = LocalDate.now().toEpochDay();
                if (p.bonusDay != today) {
                    // A bonus on the day after the last one moves the streak on, wrapping 7 back
                    // to 1; any gap restarts it at 1. A streak of 3 becomes 4 and pays 4000 chips,
                    // and a second SESSION on the same day pays nothing.
                    p.streak = p.bonusDay == today - 1 ? p.streak % 7 + 1 : 1;
                    p.bonusDay = today;
                    JSONArray days = new JSONArray();
                    for (int i = 1; i <= 7; i++)
                        days.put(o("chips", "" + i * 1000, "day", "" + i, "today", i == p.streak));
                    ok(p, "BONUS", o("list", days));
                    chips(p, p.streak * 1000L);
                }
                break;
            case "HOME":
                ok(p, "NOTI_COUNT", o("count", p.noti));
                ok(p, "BUDDY_COUNT", o("count", p.buddies.size()));
                ok(p, "LEVEL", o("level", p.level, "levelInfo", levelInfo(p)));
                break;
            case "PROFILE":
                if (other == null) {
                    refuse(p, en, "No such player");
                    break;
                }
                int card = 0;
                // Picks the open card this player opened most often, the lower value on a tie; 0,
                // meaning none, stays only while no card has been opened, since cards[0] is always
                // 0.
                for (int i = 1; i <= 13; i++)
                    card = other.cards[i] > other.cards[card] ? i : card;
                ok(p, en, with(entry(other), "uid", other.uid, "played", "" + other.played, "won", "" + other.won,
                        "hcw", "" + other.hcw, "hchips", other.hchips,
                        "mp", other.sides[0] + other.sides[1] == 0 ? "" : other.sides[0] >= other.sides[1] ? "a" : "b",
                        "msc", card == 0 ? "" : "" + card, "level", other.level, "levelInfo", levelInfo(other),
                        "_if", 0, "_ib", p.buddies.contains(other.uid) ? 1 : 0, "_ibl", p.blocked.contains(other.uid) ? 1 : 0));
                break;
            case "LEADERBOARD":
                List<Player> ranked = new ArrayList<>();
                // The "friend" type keeps only the player and the player's buddies; any other type
                // ranks everyone.
                for (Player x : players)
                    if (!d.optString("type").equals("friend") || x == p || p.buddies.contains(x.uid))
                        ranked.add(x);
                // The sort is stable, so players with equal chips keep the order in which they
                // first logged in.
                ranked.sort((x, y) -> Long.compare(y.chips, x.chips));
                JSONArray board = new JSONArray();
                for (Player x : ranked)
                    board.put(entry(x));
                ok(p, en, o("list", board));
                break;
            case "NOTIFICATIONS":
                // The notes are sent but kept; only the unread count goes back to 0.
                ok(p, en, o("list", p.notes));
                p.noti = 0;
                ok(p, "NOTI_COUNT", o("count", p.noti));
                break;
            case "TABLES":
                JSONArray list = new JSONArray();
                for (Table t : tables)
                    if (t.type.equals("pu"))
                        list.put(o("_id", t.id, "name", t.name, "bv", t.bv, "op", count(t)));
                ok(p, en, list);
                break;
            case "STORE":
                ok(p, en, o("list", PACKS, "offer", OFFER));
                break;
            case "BUDDIES":
                JSONArray buddies = new JSONArray();
                for (Player x : players)
                    if (p.buddies.contains(x.uid) || p.blocked.contains(x.uid))
                        buddies.put(with(entry(x), "s", p.blocked.contains(x.uid) ? "bl" : "b",
                                "tid", x.table != null ? x.table.id : ""));
                ok(p, en, o("list", buddies));
                break;
            case "ADD_BUDDY":
            case "REMOVE_BUDDY":
            case "BLOCK":
            case "UNBLOCK":
                if (other == null || other == p) {
                    refuse(p, en, "No such player");
                    break;
                }
                boolean add = en.equals("ADD_BUDDY");
                // Adding and removing change both players' buddy sets, and BLOCK also ends the
                // link both ways; blocking itself is one-sided and only in p.blocked.
                if (add || en.equals("REMOVE_BUDDY") || en.equals("BLOCK")) {
                    buddy(p, other, add);
                    buddy(other, p, add);
                }
                // Adding a buddy also lifts a block; UNBLOCK changes only the block list.
                if (add || en.equals("UNBLOCK"))
                    p.blocked.remove(other.uid);
                else if (en.equals("BLOCK"))
                    p.blocked.add(other.uid);
                ok(p, en, o("uid", other.uid));
                break;
            case "AVATARS":
                ok(p, en, o("list", AVATARS));
                break;
            case "AVATAR":
                JSONObject avatar = byId(AVATARS, d.optString("_id"));
                long price = avatar == null ? 0 : avatar.optLong("chips");
                // Free avatars and avatars already bought are charged nothing: choosing avatar 5
                // (10000 chips) with 10000 chips leaves 0, and choosing it again later is free.
                boolean buy = price > 0 && !p.owned.contains(avatar.optString("_id"));
                if (avatar == null || buy && p.chips < price) {
                    refuse(p, en, avatar == null ? "No such avatar" : "Not enough chips");
                    break;
                }
                p.pp = avatar.optString("img");
                // AVATAR is answered before CHIPS, so the client sees the new picture before its
                // new balance.
                ok(p, en, o("pp", p.pp));
                if (buy) {
                    p.owned.add(avatar.optString("_id"));
                    chips(p, -price);
                }
                break;
            case "FEEDBACK":
                // Kept in the public feedback list for the tests to read; the client gets no
                // answer.
                feedback.add(o("uid", p.uid, "name", d.optString("name"), "email", d.optString("email"),
                        "comment", d.optString("comment")));
                break;
            case "VIDEO_REWARD":
            case "LIKE_REWARD":
            case "SHARE_REWARD":
                // A video may be watched again and again; the like once; the share once a day.
                String claim = en.equals("LIKE_REWARD") ? en : en.equals("SHARE_REWARD") ? en + LocalDate.now() : null;
                // add() returns false for a key already claimed, which is how a repeat claim is
                // refused.
                if (claim != null && !p.claimed.add(claim)) {
                    refuse(p, en, "You have already got these chips");
                    break;
                }
                // A video pays 5000 chips, a like or a share 1000.
                long reward = en.equals("VIDEO_REWARD") ? 5000 : 1000;
                ok(p, en, o("msg", "Chips added into your account", "chips", reward));
                chips(p, reward);
                break;
            case "PURCHASE":
                String id = d.optString("_id"), order = d.optString("orderId");
                // The offer is matched by its own _id; other ids are looked up in the packs.
                JSONObject pack = OFFER.optString("_id").equals(id) ? OFFER : byId(PACKS, id);
                // An empty order id or one already credited is refused; orders.add records a new
                // one in the same step.
                if (pack == null || order.isEmpty() || !orders.add(order)) {
                    refuse(p, en, "Your chips could not be added");
                    break;
                }
                ok(p, en, o("_id", id));
                // Packs have no free_chips, so optLong adds 0 for them.
                chips(p, pack.optLong("chips") + pack.optLong("free_chips"));
                break;
            case "CHAT":
                JSONObject chat = o("type", d.optString("type"), "uid", p.uid, "msg", d.optString("msg"));
                // A private message goes to the named player and back to the sender; a table
                // message goes to every seat; a player at no table with a non-private message gets
                // nothing.
                if (d.optString("type").equals("private")) {
                    Player to = find(d.optString("to"));
                    if (to != null && to != p)
                        ok(to, en, chat);
                    ok(p, en, chat);
                } else if (p.table != null) {
                    toTable(p.table, en, chat);
                }
                break;
            case "GIFTS":
                ok(p, en, o("list", GIFTS));
                break;
            case "GIFT":
                gift(p, d);
                break;
            case "INVITE_LIST":
                JSONArray invitable = new JSONArray();
                for (Player x : players)
                    if (x != p && x.socket != null && (x.table == null || x.table != p.table))
                        invitable.put(entry(x));
                ok(p, en, o("list", invitable));
                break;
            case "INVITE":
                JSONArray uids = d.optJSONArray("list") != null ? d.optJSONArray("list") : new JSONArray();
                // Unknown uids are skipped; offline players still get the note, and only online
                // ones get the new count pushed.
                for (int i = 0; i < uids.length(); i++) {
                    Player x = find(uids.optString(i));
                    if (x == null)
                        continue;
                    x.notes.put(o("type", "invite", "uid", p.uid, "un", p.un, "pp", p.pp,
                            "tid", p.table != null ? p.table.id : "", "msg", p.un + " invited you to play"));
                    ok(x, "NOTI_COUNT", o("count", ++x.noti));
                }
                break;
            case "PLAY":
            case "PVT":
            case "STR":
                join(p, en, d);
                break;
            case "STAY":
            case "LEAVE":
                if (p.table == null)
                    refuse(p, "ALERT", "You are not at a table");
                else if (en.equals("STAY")) {
                    p.leaving = false;
                    ok(p, "TABLE", state(p.table));
                } else if (p.table.status == 1) {
                    // The player leaves when the round ends; until then the table state answers.
                    p.leaving = true;
                    ok(p, "TABLE", state(p.table));
                } else
                    leaveNow(p);
                break;
            case "REQUEST":
            case "ACCEPT":
            case "CANCEL":
            case "CARD":
                // Bet requests, their acceptance and cancelling, and the open card pick are all
                // checked and applied in play().
                play(p, en, d);
                break;
        }
    }

    void login(SocketIoSocket socket, Player current, JSONObject d) {
        boolean facebook = d.optString("lt").equals("fb");
        String key = facebook ? d.optString("fid") : d.optString("di");
        Player p = null;
        for (Player x : players)
            if (!key.isEmpty() && key.equals(facebook ? x.fid : x.di))
                p = x;
        // A login creates a new player only when no player has the key and either the socket has
        // no player yet or it is a guest login; a guest's first login with di "abc" on a fresh
        // server becomes u4.
        boolean isNew = p == null && (current == null || !facebook);
        if (p == null) {
            // A Facebook login from a connected guest (the dashboard's sync) joins the two.
            p = isNew ? new Player() : current;
            if (isNew) {
                p.uid = "u" + (++ids);
                p.un = "Guest " + ids;
                players.add(p);
            }
            if (facebook)
                p.fid = key;
            else
                p.di = key;
        }
        if (facebook) {
            // Facebook logins refresh the name and picture, except with blank values.
            p.un = d.optString("un").isEmpty() ? p.un : d.optString("un");
            p.pp = d.optString("pp").isEmpty() ? p.pp : d.optString("pp");
        }
        // The player's older connection is dropped from bySocket, so requests arriving on it are
        // ignored from now on.
        if (p.socket != null && p.socket != socket)
            bySocket.remove(p.socket);
        // A connection that switches to another player leaves its previous player offline.
        if (current != null && current != p)
            current.socket = null;
        p.socket = socket;
        bySocket.put(socket, p);
        ok(p, "LOGIN", o("uid", p.uid, "un", p.un, "chips", p.chips, "level", p.level, "levelInfo", levelInfo(p),
                "notiCount", p.noti, "buddyCount", p.buddies.size(), "pp", p.pp, "isNew", isNew ? 1 : 0));
    }

    void buddy(Player p, Player other, boolean add) {
        // The count is pushed only when the set really changed; a duplicate add or a missing
        // remove sends nothing.
        if (add ? p.buddies.add(other.uid) : p.buddies.remove(other.uid))
            ok(p, "BUDDY_COUNT", o("count", p.buddies.size()));
    }

    void gift(Player p, JSONObject d) {
        JSONObject gift = byId(GIFTS, d.optString("_id"));
        Table t = p.table;
        // Any type other than "private" goes to every other seated player; "private" goes to the
        // seat whose uid is data.to.
        boolean all = !d.optString("type").equals("private");
        List<Player> to = new ArrayList<>();
        if (t != null)
            for (Player x : t.seats)
                if (x != null && (all ? x != p : x.uid.equals(d.optString("to"))))
                    to.add(x);
        // The price is paid once per recipient: g2 (200) sent to three others costs 600.
        long cost = gift == null ? 0 : gift.optLong("chips") * to.size();
        if (gift == null || to.isEmpty() || p.chips < cost) {
            refuse(p, "GIFT", gift == null || to.isEmpty() ? "Nobody at the table to send it to" : "Not enough chips");
            return;
        }
        for (Player x : to)
            x.gift = gift.optString("img");
        toTable(t, "GIFT", o("uid", p.uid, "gift", gift.optString("img"), "type", all ? "table" : "private",
                "oid", all ? "" : to.get(0).uid));
        chips(p, -cost);
    }

    Table newTable(String type, long bv, String speed) {
        Table t = new Table();
        t.type = type;
        t.bv = bv;
        // Any speed other than "fast" makes a slow table.
        t.speed = speed.equals("fast") ? "fast" : "slow";
        tables.add(t);
        return t;
    }

    int count(Table t) {
        int n = 0;
        for (Player x : t.seats)
            n += x != null ? 1 : 0;
        return n;
    }

    int freeSeat(Table t) {
        // Returns the lowest empty seat index, or -1 when all five are taken.
        for (int i = 0; i < 5; i++)
            if (t.seats[i] == null)
                return i;
        return -1;
    }

    /** PLAY {} takes the fullest public table with a seat free; PLAY {bv, speed} one of that kind; PVT opens a private one; STR {tid} joins that one. */
    void join(Player p, String en, JSONObject d) {
        Table t = null;
        if (en.equals("STR"))
            t = table(d.optString("tid"));
        else if (en.equals("PVT"))
            t = newTable("pv", d.optLong("bv"), d.optString("speed"));
        else
            for (Table x : tables)
                if (x.type.equals("pu") && (x == p.table || freeSeat(x) >= 0) && (d.has("bv")
                        ? x.bv == d.optLong("bv") && x.speed.equals(d.optString("speed")) : x.bv <= p.chips)
                        && (t == null || count(x) > count(t)))
                    t = x;
        // With no matching public table, PLAY {bv, speed} opens a new public table of that kind.
        if (t == null && d.has("bv"))
            t = newTable("pu", d.optLong("bv"), d.optString("speed"));
        // Joining the table the player already sits at skips the checks and the move and only
        // resends TABLE.
        if (t != p.table) {
            String msg = t == null ? "No table found" : freeSeat(t) < 0 ? "Table is full"
                    : p.chips < t.bv ? "You need " + t.bv + " chips for this table" : null;
            if (msg != null) {
                refuse(p, "NO_TABLE", msg);
                return;
            }
            if (p.table != null) {
                // The others see the player go; the player gets the new table's state, not an own LEAVE.
                p.table.seats[p.si] = null;
                toTable(p.table, "LEAVE", o("si", p.si));
            }
            p.si = freeSeat(t);
            p.table = t;
            p.leaving = false;
            // SEAT goes out before the seat is set, so only the others get it; the joining player
            // gets the whole table in TABLE below.
            toTable(t, "SEAT", seat(p));
            t.seats[p.si] = p;
        }
        ok(p, "TABLE", state(t));
        // With ms 0 the round starts as soon as the timer thread is free, if two players are
        // ready.
        maybeStart(t, 0);
    }

    JSONObject state(Table t) {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < 5; i++)
            seats.put(t.seats[i] == null ? o("lock", 0, "si", i) : seat(t.seats[i]));
        return o("_id", t.id, "bv", t.bv, "type", t.type, "speedText", t.speed.equals("fast") ? "Fast" : "Slow",
                "seat", seats, "status", t.status, "turn", t.turn, "opp_turn", t.opp, "sc", t.sc,
                "b1", t.cards[0], "a1", t.cards[1], "b2", t.cards[2], "a2", t.cards[3],
                "request", new JSONArray(t.requests), "pair", new JSONArray(t.pairs),
                "timerSecond", t.betOpen ? Math.max(1, (System.currentTimeMillis() - t.betStart) / 1000) : 0,
                "req_timer", time(t, betTime));
    }

    void leaveNow(Player p) {
        Table t = p.table;
        // LEAVE is sent before the seat is cleared, so the leaving player gets it too, unlike a
        // move in join().
        toTable(t, "LEAVE", o("si", p.si));
        t.seats[p.si] = null;
        p.table = null;
        p.leaving = false;
    }

    long time(Table t, long ms) {
        // At a fast table betTime 15000 becomes 7500 ms.
        return t.speed.equals("fast") ? ms / 2 : ms;
    }

    /** Runs step after ms unless another step of the table was planned meanwhile. */
    void later(Table t, long ms, Runnable step) {
        // Each call takes a new token, so any step still waiting from an earlier call is dropped:
        // a CARD from the picker plans the bet window, and the pending random pick then never
        // runs.
        int token = ++t.token;
        timer.schedule(() -> {
            // The step runs on the timer thread outside handle(), so it takes the monitor itself;
            // callers pass unscaled times, as time() scales them here.
            synchronized (this) {
                if (t.token == token)
                    step.run();
            }
        }, time(t, ms), TimeUnit.MILLISECONDS);
    }

    List<Player> ready(Table t) {
        List<Player> ready = new ArrayList<>();
        for (Player x : t.seats)
            if (x != null && !x.leaving && x.chips >= t.bv)
                ready.add(x);
        return ready;
    }

    /**
     * Gives the first ready player seated after si, wrapping to the first: with ready seats 0, 2
     * and 4 and si 4 it gives seat 0. ready must not be empty.
     */
    Player after(List<Player> ready, int si) {
        for (Player x : ready)
            if (x.si > si)
                return x;
        return ready.get(0);
    }

    void maybeStart(Table t, long ms) {
        // starting keeps a second join during the wait from planning a second start.
        if (t.status == 0 && !t.starting && ready(t).size() >= 2) {
            t.starting = true;
            later(t, ms, () -> startRound(t));
        }
    }

    /** Round start (1010), the two boot payers (1011: turn plays andar, opp_turn bahar), then the open card pick (1013). */
    void startRound(Table t) {
        t.starting = false;
        List<Player> ready = ready(t);
        // Players may have left during the wait, so readiness is checked again and the round is
        // dropped when fewer than two remain.
        if (ready.size() < 2)
            return;
        t.status = 1;
        t.sc = "";
        t.cards = new String[]{"", "", "", ""};
        t.requests.clear();
        t.pairs.clear();
        t.net.clear();
        // Andar passes to the next ready seat after the last round's andar, and bahar is the ready
        // seat after that; turn starts at -1, so the first round's andar is the lowest ready seat.
        t.andar = after(ready, t.turn);
        t.bahar = after(ready, t.andar.si);
        t.turn = t.andar.si;
        t.opp = t.bahar.si;
        t.deck.clear();
        for (String suit : new String[]{"H", "D", "C", "S"})
            for (int i = 1; i <= 13; i++)
                t.deck.add(suit + "-" + i);
        Collections.shuffle(t.deck, random);
        toTable(t, "ROUND", o("timer", time(t, startDelay)));
        toTable(t, "TURN", o("turn", t.turn, "opp_turn", t.opp));
        for (Player x : new Player[]{t.andar, t.bahar}) {
            // Both boot payers pay now; result() returns the boot along with each player's net.
            t.net.put(x, -t.bv);
            chips(x, -t.bv);
        }
        later(t, startDelay, () -> {
            t.picker = t.turn;
            toTable(t, "PICK", o("si", t.turn));
            // If the picker sends no CARD within pickTime, a random value from 1 to 13 is opened
            // instead.
            later(t, pickTime, () -> openCard(t, 1 + random.nextInt(13)));
        });
    }

    /** The open card (1006), then the bet window (1014) until it closes (1015) and the deal starts. */
    void openCard(Table t, int card) {
        // Clearing picker refuses any later CARD this round.
        t.picker = -1;
        t.sc = "" + card;
        // Only the andar player's open-card counts grow, which PROFILE reads as msc.
        t.andar.cards[card]++;
        toTable(t, "CARD", o("si", t.turn, "card", t.sc));
        t.betOpen = true;
        t.betStart = System.currentTimeMillis();
        toTable(t, "BET_OPEN", o("timer", time(t, betTime)));
        later(t, betTime, () -> {
            t.betOpen = false;
            // Requests nobody accepted lapse when the window closes; accepted ones stay in pairs.
            t.requests.clear();
            toTable(t, "BET_CLOSE", o());
            later(t, dealTime, () -> deal(t));
        });
    }

    /** Four cards (bahar, andar, bahar, andar) a deal (1016), until one has the open card's value. */
    void deal(Table t) {
        String win = null;
        for (int i = 0; i < 4; i++) {
            // Slots after the winning card stay empty; even slots are bahar's and odd slots
            // andar's.
            t.cards[i] = win != null ? "" : t.deck.remove(0);
            // The dash keeps "H-11" from matching an open card of 1. The deck holds all four cards
            // of the open value, so a match always comes within the 13 deals a 52-card deck
            // allows.
            if (win == null && t.cards[i].endsWith("-" + t.sc))
                win = i % 2 == 0 ? "b" : "a";
        }
        toTable(t, "DEAL", o("b1", t.cards[0], "a1", t.cards[1], "b2", t.cards[2], "a2", t.cards[3]));
        String result = win;
        later(t, dealTime, () -> {
            // Without a match another four cards are dealt after dealTime.
            if (result == null)
                deal(t);
            else
                result(t, result);
        });
    }

    /** The pot (both boots) goes to the winning side's seat, each pair's chips from its loser to its winner (1017, 1012); each seat's level (1055). */
    void result(Table t, String win) {
        boolean a = win.equals("a");
        // The winning side's seat gets both boots, so its net goes from -bv to +bv.
        t.net.merge(a ? t.andar : t.bahar, 2 * t.bv, Long::sum);
        JSONArray pairs = new JSONArray();
        for (JSONObject pair : t.pairs) {
            long c = pair.optLong("chips");
            Player andar = find(pair.optString("aid")), bahar = find(pair.optString("bid"));
            // Pair chips were not taken when the bet was accepted; they move only here, from the
            // losing side's player to the winning side's.
            t.net.merge(a ? andar : bahar, c, Long::sum);
            t.net.merge(a ? bahar : andar, -c, Long::sum);
            pairs.put(o("aid", andar.uid, "bid", bahar.uid, "chips", c));
        }
        toTable(t, "RESULT", o("win", win, "pair", pairs));
        for (Map.Entry<Player, Long> e : t.net.entrySet()) {
            Player x = e.getKey();
            long boot = x == t.andar || x == t.bahar ? t.bv : 0;
            // The boot taken at the start is added back: with bv 100, a winning andar nets 100 and
            // gets 200 chips, while the loser nets -100 and gets nothing back.
            if (e.getValue() + boot != 0)
                chips(x, e.getValue() + boot);
            x.won += e.getValue() > 0 ? 1 : 0;
            // hcw keeps the largest net of any round; a losing round's negative net never raises
            // it.
            x.hcw = Math.max(x.hcw, e.getValue());
        }
        // Every seated player counts the round and moves toward a level, even players who did not
        // take part in it.
        for (Player x : t.seats) {
            if (x == null)
                continue;
            x.played++;
            // At level 1 the fifth round played reaches the target of 5, raises the level to 2 and
            // restarts the count at 0.
            if (++x.c >= x.level * 5) {
                x.level++;
                x.c = 0;
            }
            ok(x, "LEVEL", o("level", x.level, "levelInfo", levelInfo(x)));
            if (x.leaving)
                leaveNow(x);
        }
        t.status = 0;
        // The next round is planned resultTime later if at least two players are still ready.
        maybeStart(t, resultTime);
    }

    /** The table's requests (1007), their acceptance (1008) and cancelling (1009) in the bet window, and the open card pick. */
    void play(Player p, String en, JSONObject d) {
        Table t = p.table;
        JSONObject request = null;
        // ACCEPT and CANCEL find the open request with the same reqid; a missing or closed request
        // leaves request null.
        if (t != null)
            for (JSONObject r : t.requests)
                if (r.optInt("reqid") == d.optInt("reqid"))
                    request = r;
        if (en.equals("CARD")) {
            int card = d.optInt("card");
            if (t == null || t.picker != p.si || card < 1 || card > 13)
                refuse(p, "ALERT", "It is not your turn to pick the card");
            else
                openCard(t, card);
        } else if (en.equals("REQUEST")) {
            long c = d.optLong("chips");
            int mine = 0;
            if (t != null)
                for (JSONObject r : t.requests)
                    mine += r.optString("uid").equals(p.uid) ? 1 : 0;
            String msg = t == null || !t.betOpen ? "Please wait until timer start"
                    : c <= 0 || c > p.chips ? "Not enough chips" : mine >= 3 ? "You can post 3 requests a round" : null;
            if (msg != null) {
                refuse(p, en, msg);
                return;
            }
            // Any mode other than "b" is taken as andar.
            String mode = d.optString("mode").equals("b") ? "b" : "a";
            p.sides[mode.equals("a") ? 0 : 1]++;
            request = o("chips", c, "mode", mode, "reqid", ++t.reqid, "uid", p.uid);
            t.requests.add(request);
            toTable(t, en, request);
        } else if (en.equals("ACCEPT")) {
            long c = request == null ? 0 : request.optLong("chips");
            String msg = request == null || !t.betOpen ? "This request is not open any more"
                    : request.optString("uid").equals(p.uid) ? "This is your own request"
                    : p.chips < c ? "Not enough chips" : null;
            if (msg != null) {
                refuse(p, en, msg);
                return;
            }
            String rid = request.optString("uid");
            // The acceptor takes the other side: against an andar request the acceptor is bahar,
            // and the reverse.
            boolean ridAndar = request.optString("mode").equals("a");
            p.sides[ridAndar ? 1 : 0]++;
            JSONObject pair = o("cid", p.uid, "aid", ridAndar ? rid : p.uid, "bid", ridAndar ? p.uid : rid,
                    "rid", rid, "chips", c, "reqid", request.optInt("reqid"));
            t.requests.remove(request);
            t.pairs.add(pair);
            toTable(t, en, pair);
        } else if (request == null || !request.optString("uid").equals(p.uid)) {
            refuse(p, "ALERT", "This request cannot be cancelled");
        } else {
            t.requests.remove(request);
            toTable(t, en, o("reqid", request.optInt("reqid")));
        }
    }

    void http(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // The path has its leading slash removed, so "/version" becomes "version".
        String path = req.getRequestURI().substring(1);
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            if (path.equals("version")) {
                body = o("status", 1, "data", o("version", version, "forcefully", forcefully,
                        "url", versionUrl != null ? versionUrl : url()))
                        .toString().getBytes("UTF-8");
            } else if (path.equals("upload") && req.getMethod().equals("POST")) {
                byte[] picture = req.getInputStream().readAllBytes();
                Player p = find(req.getParameter("uid"));
                // Uploads are named by uid and a new ids value, such as "upload/u4-7.png", or
                // "anyone" when no player has the uid, and the player's picture then becomes that
                // name.
                String name = "upload/" + (p != null ? p.uid : "anyone") + "-" + (++ids) + ".png";
                uploads.put(name, picture);
                if (p != null)
                    p.pp = name;
                body = o("message", "File uploaded successfully", "filename", name).toString().getBytes("UTF-8");
            } else if (uploads.containsKey(path) || path.endsWith(".png")) {
                body = uploads.get(path);
                type = "image/png";
                if (body == null) {
                    BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                    // The hue comes from the path's hash, so the same path always gives the same
                    // colour.
                    Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
                    for (int i = 0; i < 32 * 32; i++)
                        image.setRGB(i % 32, i / 32, color.getRGB());
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    body = png.toByteArray();
                }
            } else {
                // A GET of /upload, like any path without .png, ends here with 404.
                resp.sendError(404);
                return;
            }
        }
        // The body is written after the lock is released, so a slow client does not hold up game
        // work.
        resp.setContentType(type);
        resp.getOutputStream().write(body);
    }
}
