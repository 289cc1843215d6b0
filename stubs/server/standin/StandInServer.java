package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import crypto.DesUtil;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the app's server (https://api.service.example), which can't be had. It listens on
 * 127.0.0.1 and speaks the app's protocol: a request's fields come as the DES-encrypted multipart
 * field "jsonstr" ({"data":{...}}, key: Utils.getCryptKey()'s, or the system property hilive.cryptKey), as plain
 * multipart fields, or in the query; the answer is {"status":{"statuscode","message"},"data"},
 * DES-encrypted when the request was. The paths are served by areas (Area: AccountArea,
 * RoomArea, ...), one class each; what requests make is kept in memory (here the users with their
 * session tokens, follows and blocks that several areas share, in each area its own); what no
 * request makes (rooms, gifts, products, ranks) comes from data.json and the data-*.json files
 * beside it, keyed by path. Any other path gets statuscode -1.
 * Paths are those of app/net2/ApiUrls and the code, below the API base "/inf/"; RequestTasks
 * come as "task/<id>".
 */
public class StandInServer {

    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();
    /** The paths that need no user, answered to any session: the logins, pins, sign-up, password reset and the resource package. */
    private static final java.util.regex.Pattern NO_USER = java.util.regex.Pattern.compile(
            "v2/users/login(/\\w+)?|serv_getcode\\.php|task/(10054|20019|10030)|v2/users/password/reset|v2/resource/.*");

    final String key = System.getProperty("hilive.cryptKey", "hl-crypt");
    /** data.json and its data-*.json siblings: the catalogue that no request makes, keyed by path. */
    final JSONObject fixed;
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Set<Integer>> follows = new HashMap<>();
    final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    /** The pictures users uploaded (photos, covers) and a chat's videos, by the path they are served at; a file part's field holds its bytes one char each. */
    final Map<String, byte[]> files = new HashMap<>();
    /** How many times each path was asked (asked(path)). */
    private final Map<String, Integer> asked = new HashMap<>();
    /** The medals each user won, by title: how many times (the catalogue's "browse/medals", then those won here). */
    private final Map<Integer, Map<String, Integer>> medals = new HashMap<>();
    /** The relations and the notice box, where areas append what users did: social.notice(kind, from, to, fields). */
    final SocialArea social = new SocialArea(this);
    /** The anchors' rooms and shows, and the host verification page: live.page(exchange), live.chat(roomId). */
    final LiveArea live = new LiveArea(this);
    /** The armies, tasks and rewards: army.badge(uid), the army a user's card shows. */
    final ArmyArea army = new ArmyArea(this);
    /** The store, props and pay, and the rooms' managers: store.manager(roomId, uid). */
    final StoreArea store = new StoreArea(this);
    private final List<Area> areas = Arrays.asList(new AccountArea(this), new ResourceArea(this), new BrowseArea(this),
            new RoomArea(this), new GiftArea(this), live, social, new ProfileArea(this),
            store, army);
    /** Uids start at a random number, as the chat server keeps accounts from earlier runs. */
    private final int firstUid = 10000 + new java.util.Random().nextInt(1_000_000_000);
    HttpServer server;
    /** The room server (RoomServer) that the rooms' initialRooms answers name, with each room's members. */
    final RoomServer roomServer;

    StandInServer(JSONObject fixed) throws Exception {
        this.fixed = fixed;
        this.roomServer = new RoomServer(this);
        // data.json's users (the anchors of its rooms and videos), whom one can follow
        JSONArray known = fixed.optJSONArray("users");
        for (int i = 0; known != null && i < known.length(); i++) {
            users.put(known.getJSONObject(i).getInt("uid"), known.getJSONObject(i));
        }
        for (JSONObject room : catalogueRooms()) { // the other anchors of the rooms' catalogue, users as well
            if (!users.containsKey(room.getInt("uid"))) {
                users.put(room.getInt("uid"), new JSONObject().put("uid", room.getInt("uid")).put("nickname", room.optString("nickname"))
                        .put("avatar", "http://127.0.0.1:18080/avatar/" + room.getInt("uid") + ".png"));
            }
        }
        JSONArray persons = fixed.getJSONObject("browse/boards").getJSONArray("persons");
        for (int i = 0; i < persons.length(); i++) { // their gender, as the boards give it
            JSONObject u = users.get(persons.getJSONObject(i).getInt("uid"));
            u.put("gender", u.optInt("gender", persons.getJSONObject(i).getInt("gender")));
        }
    }

    /**
     * Starts the stand-in on the port that the system property hilive.server names (tests and
     * runs set it), once per JVM and class loader; a port already taken is taken to be a stand-in
     * started by another loader of this JVM.
     */
    public static synchronized void startForTests() throws Exception {
        int port = URI.create(System.getProperty("hilive.server", "http://127.0.0.1:18080")).getPort();
        if (RUNNING.containsKey(port)) {
            return;
        }
        try {
            RUNNING.put(port, start(port, new File(System.getProperty("hilive.data", "stubs/server/standin/data.json"))));
        } catch (BindException taken) {
            RUNNING.put(port, null);
        }
    }

    /** How many times the stand-in that startForTests started was asked the path: a test's count of a screen's requests. */
    public static int asked(String path) {
        StandInServer s = RUNNING.get(URI.create(System.getProperty("hilive.server", "http://127.0.0.1:18080")).getPort());
        synchronized (s) {
            return s.asked.getOrDefault(path, 0);
        }
    }

    public static StandInServer start(int port, File data) throws Exception {
        JSONObject fixed = read(data);
        File[] parts = data.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.matches("data-.*\\.json"));
        for (File part : parts == null ? new File[0] : parts) { // each area's catalogue, beside data.json
            JSONObject more = read(part);
            for (String k : toList(more.names())) {
                fixed.put(k, more.get(k));
            }
        }
        StandInServer s = new StandInServer(fixed);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    private static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** java -cp ... standin.StandInServer [port] [data.json] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/standin/data.json"));
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().matches(".*\\.(png|jpg)") || files.containsKey(exchange.getRequestURI().getPath())) {
            image(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().equals("/h5/anchor/realname")) { // the host verification page, which makes anchors
            live.page(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith(".apk")) { // a release's package (data-social.json's appRelease)
            SocialArea.download(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/h5/")) { // the pages the app opens: HTML
            ResourceArea.page(exchange, fixed.optJSONObject("h5"), // the payout record: the payouts of the room it is opened in
                    exchange.getRequestURI().getPath().equals("/h5/army/disburseRecord") ? army.payouts(exchange.getRequestURI().getRawQuery()) : "");
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith(".json")) { // a file the app downloads as it is (the emoji list)
            RoomArea.file(exchange, fixed, server.getAddress().getPort());
            return;
        }
        String answer;
        boolean encrypted = false;
        try {
            Map<String, String> fields = new HashMap<>();
            readQuery(exchange.getRequestURI().getRawQuery(), fields);
            fields.put("_query", String.valueOf(exchange.getRequestURI().getRawQuery())); // as sent, where the body names a field again
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> parts = multipart(body);
            fields.putAll(parts);
            if (parts.containsKey("jsonstr")) {
                JSONObject data = new JSONObject(DesUtil.decrypt(parts.get("jsonstr"), key)).optJSONObject("data");
                for (String k : data == null ? new ArrayList<String>() : toList(data.names())) {
                    fields.put(k, data.optString(k));
                }
                fields.remove("jsonstr");
                encrypted = true;
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(inf/)?", "");
            String token = exchange.getRequestHeaders().getFirst("token");
            String session = token != null ? token : fields.get("sessionid");
            Integer me = sessions.get(session);
            // a session the stand-in no longer holds (the account removed): only the paths that need no user answer it
            boolean gone = me == null && session != null && !session.isEmpty() && !NO_USER.matcher(path).matches();
            synchronized (this) {
                asked.merge(path, 1, Integer::sum);
                answer = local(answer(path, fields, me, exchange.getRequestMethod(), gone).toString());
            }
        } catch (Exception e) {
            answer = status(-1, "stand-in: " + e).toString();
        }
        byte[] out = (encrypted ? encrypt(answer) : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The image URLs of data.json (covers, avatars): a plain PNG, its grey shade taken from the path; a badge (grade, level, VIP icon) is wide, as the lists scale it to a line's height. */
    private void image(HttpExchange exchange) throws IOException {
        byte[] kept = files.get(exchange.getRequestURI().getPath());
        if (kept != null) { // a picture (or a video) a user uploaded
            exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
            exchange.sendResponseHeaders(200, kept.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(kept);
            }
            return;
        }
        boolean badge = exchange.getRequestURI().getPath().matches("/img/(user-grade/|anchor-grade/|vip/icon|a?level|user-level|vip\\d).*");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(badge ? 96 : 180, badge ? 32 : 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int shade = 0x50 + Math.floorMod(exchange.getRequestURI().getPath().hashCode(), 0x60);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, shade << 16 | shade << 8 | shade);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream os = exchange.getResponseBody()) {
            png.writeTo(os);
        }
    }

    private String encrypt(String answer) {
        try {
            return DesUtil.encrypt(answer, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        return answer(path, f, me, method, false);
    }

    /**
     * The answer of the first area that serves the path, else data.json's fixed answer for it (a
     * catalogue), else -1. For a session gone (the request's token no longer held), a path that an
     * area or nothing serves answers -100, which ends the app's session.
     */
    JSONObject answer(String path, Map<String, String> f, Integer me, String method, boolean gone) throws Exception {
        for (Area area : areas) {
            JSONObject answer = area.answer(path, f, me, method);
            if (answer != null) {
                return gone ? status(-100, "session expired") : answer;
            }
        }
        if (fixed.has(path)) {
            return ok(fixed.getJSONObject(path));
        }
        return gone ? status(-100, "session expired") : status(-1, "stand-in: no answer for " + path);
    }

    /**
     * Sends the body to every member of the room (the users whose room connection entered it) as a
     * room message, as the room server sends its events: the app's RoomFragment2.PacketTask reads
     * the body's "type" (a gift, PK state, seats ...) and handles it; "roomid" is set here. A body
     * with "templates" also shows in the room's chat or banners, e.g.
     * "templates": ["PublicMessage|Text:$nickname sent |Text:$giftName"] (MessageResolver's format:
     * a region, then pieces Type:value, each $field filled from the body's fields).
     */
    void roomMessage(int roomId, JSONObject body) throws Exception {
        roomServer.send(roomId, body.put("roomid", roomId));
    }

    /** The rooms' catalogue: the live tab's of data.json (task/20009) and browse's more (data-browse.json "browse/rooms"). */
    List<JSONObject> catalogueRooms() throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONArray rooms : new JSONArray[] {fixed.getJSONObject("task/20009").optJSONArray("entities"), fixed.optJSONArray("browse/rooms")}) {
            for (int i = 0; rooms != null && i < rooms.length(); i++) {
                all.add(rooms.getJSONObject(i));
            }
        }
        return all;
    }

    /** The room of the rooms' catalogue, or null. */
    JSONObject catalogueRoom(int roomId) throws Exception {
        for (JSONObject room : catalogueRooms()) {
            if (room.optInt("roomid") == roomId) {
                return room;
            }
        }
        return null;
    }

    /** The rooms that lists show: the catalogue's, then the anchors' own rooms whose show is on (LiveArea), the latest show first. */
    List<JSONObject> rooms() throws Exception {
        List<JSONObject> all = catalogueRooms();
        all.addAll(live.liveRooms());
        return all;
    }

    /** The room of the catalogue or an anchor's own room, as lists show it, or null. */
    JSONObject room(int roomId) throws Exception {
        JSONObject room = catalogueRoom(roomId);
        return room != null ? room : live.listed(roomId);
    }

    /** The anchor of the room (the catalogue's, or the user whose own room it is), or 0. */
    int anchor(int roomId) throws Exception {
        JSONObject room = room(roomId);
        return room == null ? 0 : room.getInt("uid");
    }

    /**
     * Puts the anchor's score into an enter answer's anchor (AnchorBean) and returns it: currentScore,
     * the coins of the gifts they received here on the catalogue's starting figure (their room's enter
     * answer's currentScore, else 0); grade, the one of the resource package's anchorGrades it is in;
     * score and scoreUp, that grade's minBrick and maxBrick (the top grade has none).
     */
    JSONObject anchorScore(int uid, JSONObject anchor) throws Exception {
        JSONObject room = catalogueRoomOf(uid); // only a catalogue room has a starting figure (an own room's listing asks for this score)
        JSONObject start = room == null ? null : fixed.optJSONObject("v2/yrooms/" + room.getInt("roomid") + "/enter");
        long coins = start == null || !start.has("anchor") ? 0 : start.getJSONObject("anchor").optLong("currentScore");
        for (JSONObject n : social.notices("gift")) {
            coins += n.getInt("to") == uid ? n.optLong("beautyValue") : 0;
        }
        JSONObject grade = grade("anchorGrades", coins);
        return anchor.put("currentScore", coins).put("grade", grade.getInt("grade")).put("score", grade.getInt("minBrick"))
                .put("scoreUp", grade.optInt("maxBrick", Integer.MAX_VALUE));
    }

    /** The user's grade: the one of the resource package's userGrades that the coins of the gifts they sent (their wealth, task/10014) are in. */
    int userGrade(int uid) throws Exception {
        return badges(uid).getInt("grade");
    }

    /**
     * A user's badges: grade and gradeUrl, their userGrades row (by the coins of the gifts they sent) and its image;
     * anchorUrl, the image of their anchorGrades row (anchorScore); vipUrl, the resource package's vipConfigs icon
     * of the VIP level they hold ("" without VIP).
     */
    JSONObject badges(int uid) throws Exception {
        long coins = 0;
        for (JSONObject n : social.notices("gift")) {
            coins += n.getInt("from") == uid ? n.optLong("beautyValue") : 0;
        }
        JSONObject grade = grade("userGrades", coins);
        String vipUrl = "";
        JSONArray vips = fixed.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("vipConfigs");
        for (int i = 0; i < vips.length(); i++) {
            vipUrl = vips.getJSONObject(i).getInt("level") == store.vip(uid) ? vips.getJSONObject(i).getString("icon") : vipUrl;
        }
        String anchorUrl = grade("anchorGrades", anchorScore(uid, new JSONObject()).getLong("currentScore")).getString("image");
        return new JSONObject().put("grade", grade.getInt("grade")).put("gradeUrl", grade.getString("image")).put("anchorUrl", anchorUrl).put("vipUrl", vipUrl);
    }

    /** The row of the resource package's grades list (anchorGrades, userGrades) that the coins are in: the last whose minBrick they reach. */
    private JSONObject grade(String list, long coins) throws Exception {
        JSONArray grades = fixed.getJSONObject("resources").getJSONObject("dataLists").getJSONArray(list);
        JSONObject grade = grades.getJSONObject(0);
        for (int i = 0; i < grades.length(); i++) {
            grade = grades.getJSONObject(i).getLong("minBrick") <= coins ? grades.getJSONObject(i) : grade;
        }
        return grade;
    }

    /** A room's function box items (initialRooms' treasureBoxes): the resource package's, its seat reset (1500) and hat game (1502) for a voice room's host only, the newbie chests (1061) for viewers only. */
    String boxes(boolean voice, boolean host) throws Exception {
        JSONArray all = fixed.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("treasureBoxes");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            int id = all.getJSONObject(i).getInt("id");
            if ((voice && host || id != 1500 && id != 1502) && !(host && id == 1061)) {
                ids.put(id);
            }
        }
        return ids.toString();
    }

    /** The anchor's room in the rooms' catalogue, or null. */
    JSONObject catalogueRoomOf(int uid) throws Exception {
        for (JSONObject room : catalogueRooms()) {
            if (room.optInt("uid") == uid) {
                return room;
            }
        }
        return null;
    }

    /** The anchor's room: the rooms' catalogue's, or the one made when they went live (LiveArea), or null. */
    JSONObject roomOf(int uid) throws Exception {
        JSONObject room = catalogueRoomOf(uid);
        JSONObject u = users.get(uid);
        return room != null || u == null || !u.has("roomid") ? room : live.listed(u.getInt("roomid"));
    }

    /** A uid for a new account. */
    int newUid() {
        return firstUid + users.size();
    }

    /** The user's coins, the "money" on the user, which areas spend and add to; a new user starts with data.json's newUserCoins. */
    long money(JSONObject u) throws Exception {
        if (!u.has("money")) {
            u.put("money", fixed.optLong("newUserCoins"));
        }
        return u.getLong("money");
    }

    /** The user's diamonds, the "diamond" on the user, which the store's exchange turns into coins; a new user starts with data-store.json's newUserDiamonds. */
    long diamond(JSONObject u) throws Exception {
        if (!u.has("diamond")) {
            u.put("diamond", fixed.getJSONObject("store").optLong("newUserDiamonds"));
        }
        return u.getLong("diamond");
    }

    /** The medals uid won, by title: how many times. */
    Map<String, Integer> medals(int uid) throws Exception {
        if (!medals.containsKey(uid)) {
            Map<String, Integer> won = new LinkedHashMap<>();
            JSONArray listed = fixed.getJSONObject("browse/medals").optJSONArray(String.valueOf(uid));
            for (int i = 0; listed != null && i < listed.length(); i++) {
                won.merge(listed.getJSONObject(i).getString("title"), listed.getJSONObject(i).getInt("num"), Integer::sum);
            }
            medals.put(uid, won);
        }
        return medals.get(uid);
    }

    /** The page of a list that the request asks (startindex, recordnum). */
    static <T> List<T> page(List<T> list, Map<String, String> f) {
        int start = Math.min(list.size(), Integer.parseInt(f.getOrDefault("startindex", "0")));
        int end = Math.min(list.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
        return list.subList(start, end);
    }

    /** The new user's chat account, registered in band on the chat server (stubs/chat/prosody.sh) if it runs. */
    void registerChat(int uid, String password) {
        try {
            chat(String.valueOf(uid), password, true, false, null);
            sendWelcome(uid);
        } catch (Exception e) {
            System.err.println("stand-in: no chat account for " + uid + ": " + e);
        }
    }

    /**
     * The new user's welcome notice (data.json "welcome"): a chat message from the official notice
     * account, in the body the app's chat service reads (MessageDataInfo); the chat server keeps it
     * until the user logs in.
     */
    private void sendWelcome(int uid) throws Exception {
        JSONObject w = fixed.optJSONObject("welcome");
        if (w != null) {
            sendChat(w, uid, w.getString("message"));
        }
        JSONArray news = fixed.optJSONArray("officialNews"); // the official account's picture cards (data-social.json)
        for (int i = 0; news != null && i < news.length(); i++) {
            sendChat(news.getJSONObject(i), uid, news.getJSONObject(i).getString("message"));
        }
    }

    /** A chat message to the user from an official account (uid, password, name, avatar), registered at its first message. */
    void sendChat(JSONObject w, int uid, String message) throws Exception {
        sendChat(w, uid, message, 1);
    }

    /** A chat message of the type (MessageDataInfo's: 1 text, 20 a gift sent) to the user from an account (uid, password, name, avatar; isOfficial "0" for a user's own; imgUrl and redirectUrl for a picture card). */
    void sendChat(JSONObject w, int uid, String message, int type) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String body = new JSONObject().put("_seq", String.valueOf(System.nanoTime())).put("type", type)
                .put("message", message).put("name", w.getString("name"))
                .put("avatar", local(w.getString("avatar")))
                .put("isOfficial", w.optString("isOfficial", "1")).put("dateline", now).put("sysdateline", now)
                .put("messageKey", UUID.randomUUID().toString())
                .put("imgUrl", local(w.optString("imgUrl")))
                .put("redirectUrl", local(w.optString("redirectUrl"))).toString();
        // online as it sends, as a client's login is: what was kept for it (the receipts of its messages) is handed over
        chat(w.getString("uid"), w.getString("password"), true, true, "<message to='" + uid + "@" + fixed.getJSONObject("xmpp").getString("server")
                + "' type='chat' id='" + UUID.randomUUID() + "'><body>" + RoomServer.escape(body) + "</body></message>");
    }

    /** The text with data.json's URLs, which name the default port, on the port this server runs on. */
    String local(String text) {
        return text.replace("127.0.0.1:18080", "127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The user's block list on the chat server (XEP-0191, prosody's mod_blocklist), which drops
     * what the target sends the user: the target blocked or unblocked, as the user over a
     * connection of its own that sends no presence (the user's offline messages stay kept).
     */
    void blockChat(int uid, int target, boolean block) {
        try {
            String action = block ? "block" : "unblock";
            RoomServer.Element answer = chat(String.valueOf(uid), users.get(uid).getString("password"), false, false, "<iq type='set' id='q'><" + action
                    + " xmlns='urn:xmpp:blocking'><item jid='" + target + "@" + fixed.getJSONObject("xmpp").getString("server") + "'/></" + action + "></iq>");
            if (!"result".equals(answer.attr("type"))) {
                System.err.println("stand-in: chat block list of " + uid + " unchanged: " + answer.child("error").children.get(0).name);
            }
        } catch (Exception e) {
            System.err.println("stand-in: chat block list of " + uid + " unchanged: " + e);
        }
    }

    /**
     * One exchange with the chat server (stubs/chat/prosody.sh) on a connection of its own, spoken on the
     * caller's thread, each answer read before the next stanza goes: the account registered in band if
     * register; for a stanza, the account logged in (SASL PLAIN; a resource of its own, as test runs side
     * by side act as the same account; presence if asked) and the stanza sent; then the stream closed and
     * the server's close awaited, so the server has handled all when this returns. The answer of an iq
     * stanza (id 'q'), else null. Not Smack, whose connection hands each stanza to a writer thread that
     * can miss the wake-up for one queued as it finds its queue empty (3.2.1's PacketWriter.nextPacket
     * polls, then waits unguarded; the stanza then waits for the next one sent): under load a stand-in
     * login went unanswered past Smack's 5 s after the server had taken its password, while the server
     * answered the other connections.
     */
    RoomServer.Element chat(String user, String password, boolean register, boolean presence, String stanza) throws Exception {
        JSONObject xmpp = fixed.getJSONObject("xmpp");
        String host = xmpp.getString("server");
        try (Socket socket = new Socket(host, xmpp.getInt("port"))) {
            socket.setSoTimeout(30_000); // a chat server that stopped answering at all
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            String open = "<stream:stream to='" + host + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
            XmlPullParser p = stream(out, in, open);
            if (register) {
                write(out, "<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + RoomServer.escape(user)
                        + "</username><password>" + RoomServer.escape(password) + "</password></query></iq>");
                RoomServer.Element made = next(p, "iq", "reg");
                if (made.child("error") != null && made.child("error").child("conflict") == null) { // conflict: registered in an earlier run
                    throw new IOException("chat registration of " + user + " refused");
                }
            }
            RoomServer.Element answer = null;
            if (stanza != null) {
                write(out, "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                        + Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8)) + "</auth>");
                if (!"success".equals(next(p, null, null).name)) {
                    throw new IOException("chat login of " + user + " refused");
                }
                p = stream(out, in, open); // the stream starts anew after the login
                write(out, "<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>standin-" + UUID.randomUUID() + "</resource></bind></iq>");
                next(p, "iq", "bind");
                write(out, (presence ? "<presence/>" : "") + stanza);
                answer = stanza.startsWith("<iq") ? next(p, "iq", "q") : null;
            }
            write(out, "</stream:stream>");
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT && !(e == XmlPullParser.END_TAG && p.getDepth() == 1); e = p.next()) {
                // what the server hands over before its close
            }
            return answer;
        }
    }

    /** Opens a stream on the chat server's connection and reads to its features; a new parser, as the server's stream starts anew with its XML declaration. */
    private static XmlPullParser stream(Writer out, Reader in, String open) throws Exception {
        write(out, open);
        XmlPullParser p = new MXParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in);
        next(p, "features", null);
        return p;
    }

    private static void write(Writer out, String xml) throws IOException {
        out.write(xml);
        out.flush();
    }

    /** The chat server's next stanza named so (any, for null; an iq with the id), those before it passed over. */
    private static RoomServer.Element next(XmlPullParser p, String name, String id) throws Exception {
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT && !(e == XmlPullParser.END_TAG && p.getDepth() == 1); e = p.next()) {
            if (e == XmlPullParser.START_TAG && p.getDepth() == 2) {
                RoomServer.Element el = RoomServer.Element.read(p);
                if ((name == null || name.equals(el.name)) && (id == null || id.equals(el.attr("id")))) {
                    return el;
                }
            }
        }
        throw new IOException("the chat server closed the stream");
    }

    JSONObject login(JSONObject u) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.getInt("uid"));
        JSONObject xmpp = fixed.getJSONObject("xmpp");
        // Named as LoginResultInfo's fields, which the login answer fills.
        return new JSONObject().put("userId", u.getInt("uid")).put("userName", u.optString("nickname"))
                .put("showid", u.getInt("uid")).put("token", token).put("sessionId", token).put("loginToken", token)
                .put("xmppServer", xmpp.getString("server")).put("xmppPort", xmpp.getInt("port"))
                .put("xmppPassword", u.optString("password")).put("avatar", u.optString("avatar")).put("gender", u.optInt("gender"))
                .put("mobile", u.optString("mobile")).put("mobilestatus", u.has("mobile") ? 1 : 0).put("spvswitch", u.optInt("spvswitch"));
    }

    /** A user as user lists read it: relation from me to u (0 none, 1 u follows me, 2 I follow u, 3 both), the birthday (2000-01-01 when none is set), an anchor's room. */
    JSONObject card(JSONObject u, Integer me) throws Exception {
        int relation = 0;
        if (me != null) {
            relation += follows.getOrDefault(u.getInt("uid"), new LinkedHashSet<>()).contains(me) ? 1 : 0;
            relation += follows.getOrDefault(me, new LinkedHashSet<>()).contains(u.getInt("uid")) ? 2 : 0;
        }
        JSONObject card = new JSONObject().put("uid", u.getInt("uid")).put("nickname", u.optString("nickname"))
                .put("username", u.optString("nickname")).put("avatar", u.optString("avatar")).put("gender", u.optInt("gender")).put("relation", relation)
                .put("birthday", u.optString("birthday", "2000-01-01"));
        for (JSONObject room : rooms()) { // an anchor's room (the catalogue's, or a show on), which user lists enter while it is live
            if (room.optInt("uid") == u.getInt("uid")) {
                card.put("roomId", room.getInt("roomid")).put("roomid", room.getInt("roomid")).put("liveStatus", room.optInt("liveStatus"));
            }
        }
        return card;
    }

    static JSONObject ok(JSONObject data) throws Exception {
        return status(0, "ok").put("data", data);
    }

    static JSONObject status(int code, String message) {
        try {
            return new JSONObject().put("status", new JSONObject().put("statuscode", String.valueOf(code)).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> toList(JSONArray names) {
        List<String> list = new ArrayList<>();
        for (int i = 0; names != null && i < names.length(); i++) {
            list.add(names.optString(i));
        }
        return list;
    }

    private static void readQuery(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The fields of a multipart body; the boundary is read from its first line. */
    private static Map<String, String> multipart(byte[] body) {
        Map<String, String> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) {
            return parts;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            // a file part keeps its bytes, one char each (an area reads them back with getBytes(ISO_8859_1)); a field is UTF-8 text
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(0, head).contains("filename=\"") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
