package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import crypto.DesUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Stand-in for the app's server (https://api.service.example), which can't be had. It listens on
 * 127.0.0.1 and speaks the app's protocol: a request's fields come as the DES-encrypted multipart
 * field "jsonstr" ({"data":{...}}, key: Utils.getCryptKey()'s, or the system property hilive.cryptKey), as plain
 * multipart fields, or in the query; the answer is {"status":{"statuscode","message"},"data"},
 * DES-encrypted when the request was. What requests make is kept in memory (users with their
 * session tokens, follows, blocks, sent pins, left messages); what no request makes (rooms, gifts, products, ranks) comes
 * from data.json beside this file, keyed by path. Any other path gets statuscode -1.
 * Paths are those of app/net2/ApiUrls and the code, below the API base "/inf/"; RequestTasks
 * come as "task/<id>".
 */
public class StandInServer {

    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

    private final String key = System.getProperty("hilive.cryptKey", "hl-crypt");
    private final JSONObject fixed;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    private final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** Uids start at a random number, as the chat server keeps accounts from earlier runs. */
    private final int firstUid = 10000 + new java.util.Random().nextInt(1_000_000_000);
    private HttpServer server;

    StandInServer(JSONObject fixed) throws Exception {
        this.fixed = fixed;
        // data.json's users (the anchors of its rooms and videos), whom one can follow
        JSONArray known = fixed.optJSONArray("users");
        for (int i = 0; known != null && i < known.length(); i++) {
            users.put(known.getJSONObject(i).getInt("uid"), known.getJSONObject(i));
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

    public static StandInServer start(int port, File data) throws Exception {
        StandInServer s = new StandInServer(new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** java -cp ... standin.StandInServer [port] [data.json] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/standin/data.json"));
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().matches(".*\\.(png|jpg)")) {
            image(exchange);
            return;
        }
        String answer;
        boolean encrypted = false;
        try {
            Map<String, String> fields = new HashMap<>();
            readQuery(exchange.getRequestURI().getRawQuery(), fields);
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
            Integer me = sessions.get(token != null ? token : fields.get("sessionid"));
            synchronized (this) {
                // data.json's URLs name the default port; they point at this server on whichever port it runs
                answer = answer(path, fields, me).toString().replace("127.0.0.1:18080", "127.0.0.1:" + server.getAddress().getPort());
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

    /** The image URLs of data.json (covers, avatars): a plain PNG, its grey shade taken from the path. */
    private static void image(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(180, 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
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

    JSONObject answer(String path, Map<String, String> f, Integer me) throws Exception {
        switch (path) {
            case "task/10054": // is an account or nickname free
                for (JSONObject u : users.values()) {
                    if (f.get("value") != null && f.get("value").equals(u.optString(f.get("type")))) {
                        return status(-2, "already in use");
                    }
                }
                return ok(new JSONObject());
            case "task/10030": { // register
                for (JSONObject u : users.values()) {
                    if (u.optString("account").equals(f.get("account"))) {
                        return status(-2, "already in use");
                    }
                }
                int uid = firstUid + users.size();
                JSONObject u = new JSONObject().put("uid", uid).put("account", f.get("account"))
                        .put("password", f.get("password")).put("nickname", f.getOrDefault("nickname", "user" + uid))
                        .put("gender", f.getOrDefault("gender", "0")).put("avatar", f.getOrDefault("avatar", ""));
                users.put(uid, u);
                registerChat(uid, f.get("password"));
                return ok(new JSONObject().put("uid", uid));
            }
            case "v2/users/login": { // by account and password
                for (JSONObject u : users.values()) {
                    if (u.optString("account").equals(f.get("account")) && u.optString("password").equals(f.get("password"))) {
                        return ok(login(u));
                    }
                }
                return status(-1122, "wrong account or password");
            }
            case "v2/users/login/visitor": {
                int uid = firstUid + users.size();
                JSONObject u = new JSONObject().put("uid", uid).put("account", "visitor" + uid)
                        .put("password", UUID.randomUUID().toString()).put("nickname", "visitor" + uid);
                users.put(uid, u);
                registerChat(uid, u.getString("password"));
                return ok(login(u));
            }
            case "v2/users/code": { // no SMS goes out: the pin is printed here
                String pin = String.valueOf(1000 + new java.util.Random().nextInt(9000));
                pins.put(f.get("mobile"), pin);
                System.out.println("stand-in: pin for " + f.get("mobile") + " is " + pin);
                return status(0, "sent");
            }
            case "v2/users/login/sms": { // the pin's phone logs in, registered at its first login
                if (f.get("yz") == null || !f.get("yz").equals(pins.remove(f.get("mobile")))) {
                    return status(-1, "wrong pin");
                }
                for (JSONObject u : users.values()) {
                    if (f.get("mobile").equals(u.optString("mobile"))) {
                        return ok(login(u));
                    }
                }
                int uid = firstUid + users.size();
                JSONObject u = new JSONObject().put("uid", uid).put("account", f.get("mobile")).put("mobile", f.get("mobile"))
                        .put("password", UUID.randomUUID().toString()).put("nickname", "user" + uid);
                users.put(uid, u);
                registerChat(uid, u.getString("password"));
                return ok(login(u));
            }
            case "v2/users/logout":
                sessions.values().remove(me);
                return status(0, "ok");
            case "v2/users/login/auto": {
                Integer uid = sessions.get(f.get("loginToken"));
                return uid == null ? status(-998, "login again") : ok(login(users.get(uid)));
            }
            case "task/1004": { // a user's profile
                JSONObject u = users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                return u == null ? status(-1, "no such user") : ok(new JSONObject().put("user", card(u, me)));
            }
            case "v2/users/detailinfo": { // a user's page: profile with counts and phone state
                JSONObject u = users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                return u == null ? status(-1, "no such user") : ok(profile(u, me));
            }
            case "task/10052": { // follow (type 1) or unfollow
                if (me == null) {
                    return status(-100, "not logged in");
                }
                int target = Integer.parseInt(f.get("fuid"));
                if (!users.containsKey(target) || target == me) {
                    return status(-1, "no such user");
                }
                Set<Integer> mine = follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
                if ("1".equals(f.get("type"))) {
                    mine.add(target);
                    return status(0, "followed");
                }
                mine.remove(target);
                return status(0, "unfollowed");
            }
            case "task/10015": { // follows (type 1) or fans of fuid, a page from startindex
                int of = Integer.parseInt(f.getOrDefault("fuid", String.valueOf(me)));
                List<Integer> ids = new ArrayList<>();
                if ("1".equals(f.get("type"))) {
                    ids.addAll(follows.getOrDefault(of, new LinkedHashSet<>()));
                } else {
                    for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
                        if (e.getValue().contains(of)) {
                            ids.add(e.getKey());
                        }
                    }
                }
                int start = Integer.parseInt(f.getOrDefault("startindex", "0"));
                int end = Math.min(ids.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                JSONArray friends = new JSONArray();
                for (int i = start; i < end; i++) {
                    friends.put(card(users.get(ids.get(i)), me));
                }
                return ok(new JSONObject().put("friends", friends).put("hasNext", end < ids.size() ? end : 0));
            }
            case "task/10042": { // a message left on a user's activity page
                List<JSONObject> list = messages.computeIfAbsent(f.get("aid") + "/" + f.get("fuid"), k -> new ArrayList<>());
                list.add(0, new JSONObject().put("mid", list.size() + 1)
                        .put("aUid", me != null ? me : Integer.parseInt(f.getOrDefault("auid", "0")))
                        .put("aNickname", f.getOrDefault("anickname", "")).put("bUid", Integer.parseInt(f.getOrDefault("buid", "0")))
                        .put("bNickname", f.getOrDefault("bnickname", "")).put("text", f.get("note"))
                        .put("dateline", System.currentTimeMillis() / 1000));
                return status(0, "sent");
            }
            case "task/10043": { // that page's messages, newest first, a page from startindex
                List<JSONObject> list = messages.getOrDefault(f.get("aid") + "/" + f.get("fuid"), new ArrayList<>());
                int start = Integer.parseInt(f.getOrDefault("startindex", "0"));
                int end = Math.min(list.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                return ok(new JSONObject().put("messages", new JSONArray(start < end ? list.subList(start, end) : new ArrayList<>())));
            }
            case "task/20010": { // search: the live tab's rooms (data.json task/20009) by anchor name or room id, a page from startindex
                JSONArray all = fixed.getJSONObject("task/20009").getJSONArray("entities");
                String word = f.getOrDefault("keyword", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject r = all.getJSONObject(i);
                    if (!word.isEmpty() && (r.optString("nickname").toLowerCase().contains(word) || r.optString("roomid").equals(word))) {
                        found.add(new JSONObject().put("roomid", r.getInt("roomid")).put("nickname", r.optString("nickname"))
                                .put("avatar", r.optString("avatar")).put("member_num", r.optString("memberNum")));
                    }
                }
                int start = Math.min(found.size(), Integer.parseInt(f.getOrDefault("startindex", "0")));
                int end = Math.min(found.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                return ok(new JSONObject().put("rooms", new JSONArray(found.subList(start, end))));
            }
            case "v2/users/video/scroll/videos": { // data.json's videos; the followed feed (type 2) only those of users I follow
                JSONObject feed = new JSONObject(fixed.getJSONObject(path).toString());
                if ("2".equals(f.get("type"))) {
                    JSONArray all = feed.getJSONArray("videos");
                    JSONArray mine = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        if (me != null && follows.getOrDefault(me, new LinkedHashSet<>()).contains(all.getJSONObject(i).getInt("uid"))) {
                            mine.put(all.getJSONObject(i));
                        }
                    }
                    feed.put("videos", mine);
                }
                return ok(feed);
            }
            case "v2/users/block/user/list": {
                JSONArray list = new JSONArray();
                for (Integer uid : blocks.getOrDefault(me, new LinkedHashSet<>())) {
                    list.put(card(users.get(uid), me));
                }
                return ok(new JSONObject().put("entities", list));
            }
            case "v2/users/baseInfo": { // the message box's extra user info: level icons, anchor flag, live state
                JSONArray uids = new JSONArray(f.getOrDefault("uids", "[]"));
                JSONArray entities = new JSONArray();
                for (int i = 0; i < uids.length(); i++) {
                    if (users.containsKey(uids.optInt(i))) {
                        entities.put(new JSONObject().put("uid", uids.optInt(i)).put("anchor", false).put("liveStatus", 0)
                                .put("anchorLevelUrl", "").put("userLevelUrl", ""));
                    }
                }
                return ok(new JSONObject().put("entities", entities));
            }
            case "v2/users/getLoginBlockedUsers": // of the uids, those barred from logging in: the stand-in bars none
                return ok(new JSONObject().put("entities", new JSONArray()));
            default:
                if (path.startsWith("v2/users/following/") || path.startsWith("v2/users/block/user/")) {
                    if (me == null) {
                        return status(-100, "not logged in");
                    }
                    Integer target = Integer.valueOf(path.substring(path.lastIndexOf('/') + 1));
                    if (!users.containsKey(target)) {
                        return status(-1, "no such user");
                    }
                    (path.contains("following") ? follows : blocks).computeIfAbsent(me, k -> new LinkedHashSet<>()).add(target);
                    return status(0, "done");
                }
                if (path.endsWith("/initialRooms") && fixed.has(path) && users.containsKey(me)) { // the room's chat logs in with the user's chat password
                    return ok(new JSONObject(fixed.getJSONObject(path).toString()).put("openfirePassword", users.get(me).optString("password")));
                }
                if (fixed.has(path)) {
                    return ok(fixed.getJSONObject(path));
                }
                return status(-1, "stand-in: no answer for " + path);
        }
    }

    /** The new user's chat account, registered in band on the chat server (stubs/chat/prosody.sh) if it runs. */
    private void registerChat(int uid, String password) {
        try {
            JSONObject xmpp = fixed.getJSONObject("xmpp");
            XMPPConnection chat = new XMPPConnection(new ConnectionConfiguration(xmpp.getString("server"), xmpp.getInt("port")));
            chat.connect();
            try {
                chat.getAccountManager().createAccount(String.valueOf(uid), password);
            } finally {
                chat.disconnect();
            }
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
        if (w == null) {
            return;
        }
        JSONObject xmpp = fixed.getJSONObject("xmpp");
        XMPPConnection notice = new XMPPConnection(new ConnectionConfiguration(xmpp.getString("server"), xmpp.getInt("port")));
        notice.connect();
        try {
            try {
                notice.getAccountManager().createAccount(w.getString("uid"), w.getString("password"));
            } catch (org.jivesoftware.smack.XMPPException registered) {
                // registered in an earlier run
            }
            notice.login(w.getString("uid"), w.getString("password"));
            long now = System.currentTimeMillis() / 1000;
            org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(
                    uid + "@" + notice.getServiceName(), org.jivesoftware.smack.packet.Message.Type.chat);
            m.setBody(new JSONObject().put("_seq", String.valueOf(System.nanoTime())).put("type", 1)
                    .put("message", w.getString("message")).put("name", w.getString("name")).put("avatar", w.getString("avatar"))
                    .put("isOfficial", "1").put("dateline", now).put("sysdateline", now)
                    .put("messageKey", UUID.randomUUID().toString()).toString());
            notice.sendPacket(m);
        } finally {
            notice.disconnect();
        }
    }

    private JSONObject login(JSONObject u) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.getInt("uid"));
        JSONObject xmpp = fixed.getJSONObject("xmpp");
        // Named as LoginResultInfo's fields, which the login answer fills.
        return new JSONObject().put("userId", u.getInt("uid")).put("userName", u.optString("nickname"))
                .put("showid", u.getInt("uid")).put("token", token).put("sessionId", token).put("loginToken", token)
                .put("xmppServer", xmpp.getString("server")).put("xmppPort", xmpp.getInt("port"))
                .put("xmppPassword", u.optString("password"));
    }

    /** Relation from me to u: 0 none, 1 u follows me, 2 I follow u, 3 both. */
    private JSONObject card(JSONObject u, Integer me) throws Exception {
        int relation = 0;
        if (me != null) {
            relation += follows.getOrDefault(u.getInt("uid"), new LinkedHashSet<>()).contains(me) ? 1 : 0;
            relation += follows.getOrDefault(me, new LinkedHashSet<>()).contains(u.getInt("uid")) ? 2 : 0;
        }
        return new JSONObject().put("uid", u.getInt("uid")).put("nickname", u.optString("nickname"))
                .put("username", u.optString("nickname")).put("avatar", u.optString("avatar")).put("gender", u.optInt("gender")).put("relation", relation);
    }

    /** A user's page as the profile parser reads it: "user" (UserPageInfo's fields) and the account's state beside it. */
    private JSONObject profile(JSONObject u, Integer me) throws Exception {
        int uid = u.getInt("uid");
        int fans = 0;
        for (Set<Integer> s : follows.values()) {
            fans += s.contains(uid) ? 1 : 0;
        }
        JSONObject user = card(u, me).put("referee_showid", String.valueOf(uid))
                .put("intro", u.optString("intro")).put("followings", follows.getOrDefault(uid, new LinkedHashSet<>()).size())
                .put("followers", fans).put("diamond", 0).put("money", "0").put("is_anchor", 0).put("online", 0);
        return new JSONObject().put("user", user).put("mobile", u.optString("mobile"))
                .put("mobilestatus", u.has("mobile") ? "1" : "0").put("nationCode", 0).put("vip_status", 0).put("v_url", "");
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return status(0, "ok").put("data", data);
    }

    private static JSONObject status(int code, String message) {
        try {
            return new JSONObject().put("status", new JSONObject().put("statuscode", String.valueOf(code)).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> toList(JSONArray names) {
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
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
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
