package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's live rooms as a viewer meets them: entering (with the room server, RoomServer,
 * that the room logs in to), the audience that the room server keeps and the day's givers (its gift
 * notices, GiftArea), the room's users' cards and their Manage (mute, kick out, which the room
 * server applies), the chat input's phrases and fly screens (each costing room/flyScreen's price), and
 * the anchor's works card, the song requests (data-room.json's room/songs, the songs the anchors
 * sing, each request costing its pointCoin and kept per room), each user's live reminders of anchors
 * (the box's Live notice). A room of the rooms' catalogue
 * (StandInServer.catalogueRooms) answers initialRooms and enter from its anchor, live state and
 * members, with what data*.json adds under those paths; delight's bubbles and phrases are
 * data.json's and data-room.json's, keyed by path.
 */
class RoomArea extends Area {

    /** Each user's live reminders (task/20004 action 34 on, 35 off): the anchors. */
    private final Map<Integer, java.util.Set<Integer>> reminders = new HashMap<>();
    /** Each room's song requests (task/30002), newest first. */
    private final Map<Integer, List<JSONObject>> requests = new HashMap<>();

    RoomArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        String[] p = path.split("/");
        JSONObject room = path.matches("v2/yrooms/\\d+/(initialRooms|enter)") ? s.catalogueRoom(Integer.parseInt(p[2])) : null;
        // a catalogue room's answers, with what the catalogue adds under their path (a voice room's kind and background, a notice, the anchor's greetings and starting score)
        JSONObject added = new JSONObject(room != null && s.fixed.has(path) ? s.fixed.getJSONObject(path).toString() : "{}");
        if (path.endsWith("/initialRooms") && room != null && s.users.containsKey(me)) { // its live state (1 on, 3 off); the room server (RoomServer) the room logs in to, with the user's chat password
            return StandInServer.ok(added.put("roomId", room.getInt("roomid")).put("live_status", room.optInt("liveStatus") == 1 ? 1 : 3).put("notice", added.optString("notice"))
                    .put("playBoxCodes", "[]").put("treasureBoxes", s.boxes(added.optBoolean("cylaRa"), added.optInt("role") == 10)).put("swallowType", "0").put("swallowLeftSeconds", "0") // the box items of its kind and the user's role, no gifts held back
                    .put("openfirePassword", s.users.get(me).optString("password")).put("shall_serv_ip", "127.0.0.1").put("shall_serv_port", s.roomServer.port())
                    .put("fan_board_def", s.fixed.getJSONArray("room/fanBoards"))); // the fans list's tabs (fansrank's periods)
        }
        if (path.endsWith("/enter") && room != null && me != null) { // its anchor, my relation to them; the members with me; kick 1 while I am kicked out, silent 1 while muted
            JSONObject anchor = s.users.get(room.getInt("uid"));
            JSONObject shown = added.has("anchor") ? added.getJSONObject("anchor") : new JSONObject();
            Map<Integer, JSONObject> in = members(Integer.parseInt(p[2]));
            in.put(me, s.users.get(me));
            JSONObject badges = s.badges(me);
            return StandInServer.ok(s.roomServer.standing(room.getInt("roomid"), me, added.put("grade", badges.getInt("grade")).put("grade_url", badges.getString("gradeUrl")).put("role", 0).put("money", s.money(s.users.get(me)))
                    .put("anchor", s.anchorScore(anchor.getInt("uid"), shown.put("uid", anchor.getInt("uid")).put("nickname", anchor.optString("nickname"))
                            .put("avatar", anchor.optString("avatar")).put("greetings", shown.optString("greetings"))))
                    .put("relation", s.card(anchor, me).getInt("relation")).put("member_num", String.valueOf(in.size()))));
        }
        if (path.equals("task/20012")) { // the audience row: the room's members but its anchor, each with their grade's badge
            int roomId = Integer.parseInt(f.getOrDefault("roomid", "0"));
            JSONArray row = new JSONArray();
            for (JSONObject u : members(roomId).values()) {
                if (u.getInt("uid") != s.anchor(roomId)) {
                    row.put(new JSONObject().put("uid", u.getInt("uid")).put("avatar", u.optString("avatar")).put("levelUrl", s.badges(u.getInt("uid")).getString("gradeUrl")));
                }
            }
            return StandInServer.ok(new JSONObject().put("count", members(roomId).size()).put("roommembers", row));
        }
        if (path.matches("v2/yrooms/\\d+/visitors/\\d+")) { // the audience dialog's tabs: 3 the members, 0 the managers, 4 the spenders (2 guards: none kept)
            int roomId = Integer.parseInt(p[2]);
            Map<Integer, JSONObject> in = members(roomId);
            List<JSONObject> managers = new ArrayList<>();
            for (JSONObject u : s.users.values()) {
                if (s.store.manager(roomId, u.getInt("uid"))) {
                    managers.add(u);
                }
            }
            Map<Integer, JSONObject> dearest = new HashMap<>();
            Map<Integer, Long> spent = givers(roomId, dearest);
            List<JSONObject> spenders = new ArrayList<>();
            for (int uid : spent.keySet()) {
                spenders.add(s.users.get(uid));
            }
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject u : p[4].equals("3") ? in.values() : p[4].equals("0") ? managers : p[4].equals("4") ? spenders : new ArrayList<JSONObject>()) {
                users.add(row(roomId, u, me, in).put("day_contribute", spent.getOrDefault(u.getInt("uid"), 0L)));
            }
            List<JSONObject> page = StandInServer.page(users, f);
            boolean more = Integer.parseInt(f.getOrDefault("startindex", "0")) + page.size() < users.size();
            JSONObject answer = new JSONObject().put("user", new JSONArray(page)).put("hasNext", more ? 1 : 0)
                    .put("vnum_plus_guest", in.size()).put("admin_num", managers.size()).put("wand_num", 0);
            if (p[4].equals("4")) { // the podium: the first three givers, each with their dearest gift of today; my own row, ranked (0: no gift today)
                JSONArray podium = new JSONArray();
                for (JSONObject u : spenders.subList(0, Math.min(3, spenders.size()))) {
                    JSONObject gift = dearest.get(u.getInt("uid"));
                    podium.put(new JSONObject().put("giftUrl", gift.optString("pic_url")).put("uid", u.getInt("uid")).put("nickname", u.optString("nickname"))
                            .put("giftNum", gift.optInt("num")).put("spendmoney", spent.get(u.getInt("uid"))));
                }
                answer.put("giftRanks", podium);
                if (s.users.containsKey(me)) {
                    answer.put("personal", row(roomId, s.users.get(me), me, in).put("day_contribute", spent.getOrDefault(me, 0L))
                            .put("rankValue", new ArrayList<>(spent.keySet()).indexOf(me) + 1));
                }
            }
            return StandInServer.ok(answer);
        }
        if (path.matches("v2/yrooms/\\d+/hiddenrank")) { // the fans list's periods the room hides (comma-separated): none
            return StandInServer.ok(new JSONObject().put("hiddenRank", ""));
        }
        if (path.matches("v2/yrooms/\\d+/fansrank")) { // the fans list: the room's givers in the period (type: day, week, month, else all time), by coins; a page from start, hasNext the next start (0: none)
            LocalDate today = LocalDate.now();
            String type = f.getOrDefault("type", "");
            LocalDate from = type.equals("day") ? today : type.equals("week") ? today.with(DayOfWeek.MONDAY) : type.equals("month") ? today.withDayOfMonth(1) : LocalDate.EPOCH;
            List<JSONObject> fans = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : givers(Integer.parseInt(p[2]), from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), new HashMap<>()).entrySet()) {
                JSONObject u = s.users.get(e.getKey());
                fans.add(new JSONObject().put("uid", e.getKey()).put("nickName", u.optString("nickname")).put("avatar", u.optString("avatar"))
                        .put("credit_url", s.badges(e.getKey()).getString("gradeUrl")).put("contribute", String.valueOf(e.getValue())));
            }
            int start = Math.min(fans.size(), Integer.parseInt(f.getOrDefault("start", "0")));
            int end = Math.min(fans.size(), start + Integer.parseInt(f.getOrDefault("count", "20")));
            return StandInServer.ok(new JSONObject().put("fansRanks", new JSONArray(fans.subList(start, end))).put("hasNext", end < fans.size() ? end : 0));
        }
        if (path.matches("v2/yrooms/\\d+/user/\\d+") && s.users.containsKey(Integer.valueOf(p[4]))) { // a user's card in the room, with their grade's badge and their VIP's
            int roomId = Integer.parseInt(p[2]);
            JSONObject badges = s.badges(Integer.parseInt(p[4]));
            JSONObject card = s.card(s.users.get(Integer.valueOf(p[4])), me);
            JSONObject army = s.army.badge(card.getInt("uid")); // the user's army, as its card shows it
            for (String k : StandInServer.toList(army.names())) {
                card.put(k, army.get(k));
            }
            int role = card.getInt("uid") == s.anchor(roomId) ? 10 : s.store.manager(roomId, card.getInt("uid")) ? 1 : 0; // 1 a manager
            return StandInServer.ok(card.put("showid", card.getInt("uid")).put("role", role)
                    .put("wealthLevelUrl", badges.getString("gradeUrl")).put("vipurl", badges.getString("vipUrl")).put("medals", new JSONArray()));
        }
        if (path.matches("v2/yrooms/\\d+/delight")) { // the coins of the gifts the room received (its gift notices); the catalogue's bubbles; the anchor's works card (talkToYou), when they have works
            int roomId = Integer.parseInt(p[2]);
            JSONObject delight = s.fixed.has(path) ? new JSONObject(s.fixed.getJSONObject(path).toString()) : new JSONObject().put("bubbles", new JSONArray());
            Map<String, String> four = new LinkedHashMap<>();
            four.put("count", "4");
            // the works card the anchor made (its text and works), else their 4 newest works with data-room.json's card text
            JSONObject card = s.answer("v2/users/video/talktoyou/candidate", four, s.anchor(roomId), "POST").getJSONObject("data");
            if (card.getJSONArray("works").length() > 0) {
                JSONObject talk = new JSONObject(s.fixed.getJSONObject("room/talkToYou").toString());
                delight.put("talkToYou", talk.put("works", card.get("works")).put("hasNext", card.get("hasNext"))
                        .put("cardText", card.getString("cardText").isEmpty() ? talk.optString("cardText") : card.getString("cardText")));
            }
            JSONArray gifts = gifts(roomId);
            long coins = 0;
            for (int i = 0; i < gifts.length(); i++) {
                coins += gifts.getJSONObject(i).optLong("add_value");
            }
            return StandInServer.ok(delight.put("rcvGiftMoney", coins));
        }
        if (path.equals("task/200071") && s.users.containsKey(me)) { // the chat input's fly screens: the user's free ones (none given) and the price
            return StandInServer.ok(new JSONObject().put("remain", 0).put("price", s.fixed.getJSONObject("room/flyScreen").getInt("price"))
                    .put("money", s.money(s.users.get(me))));
        }
        if (path.equals("task/200072") && s.users.containsKey(me)) { // a fly screen sent: its price off my coins (-300 when short), the line flying in every room (236, which a room takes from any room)
            JSONObject u = s.users.get(me);
            int price = s.fixed.getJSONObject("room/flyScreen").getInt("price");
            if (s.money(u) < price) {
                return StandInServer.status(-300, "You need " + price + " coins for a fly screen and have " + s.money(u) + ". Recharge now?");
            }
            u.put("money", s.money(u) - price);
            s.roomServer.sendAll(new JSONObject().put("type", 236).put("roomid", Integer.parseInt(f.getOrDefault("roomid", "0"))).put("uid", me)
                    .put("nickname", u.optString("nickname")).put("text", f.getOrDefault("text", "")).put("templates", new JSONArray().put("FlyingMessage|Text:$nickname: |Text:$text")));
            return StandInServer.ok(new JSONObject().put("money", s.money(u)).put("remain", 0).put("price", price));
        }
        if (path.equals("v2/php/forward/interact") && s.users.containsKey(me)) { // Manage on a viewer's card, by the room's anchor or a manager: 6 mutes them in the room, 5 kicks them out (RoomServer.punish)
            int roomId = Integer.parseInt(f.getOrDefault("roomid", "0"));
            int fuid = Integer.parseInt(f.getOrDefault("fuid", "0"));
            if (s.anchor(roomId) != me && !s.store.manager(roomId, me)) {
                return StandInServer.status(-1, "Only the room's anchor and its managers can do this");
            }
            if (!s.users.containsKey(fuid) || fuid == s.anchor(roomId) || s.store.manager(roomId, fuid) || !f.getOrDefault("action", "").matches("[56]")) {
                return StandInServer.status(-1, "Only a viewer can be muted or kicked out");
            }
            boolean kick = f.get("action").equals("5");
            s.roomServer.punish(roomId, fuid, s.users.get(me).optString("nickname"), kick);
            return StandInServer.status(0, s.users.get(fuid).optString("nickname") + (kick ? " was kicked out of the room for " + RoomServer.KICK_MINUTES
                    : " can't chat in the room for " + RoomServer.MUTE_MINUTES) + " minutes");
        }
        JSONObject songs = s.fixed.getJSONObject("room/songs");
        JSONArray listed = songs.getJSONArray("songlist");
        if (path.equals("task/30000")) { // the songs to request, a page, and a request's price
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < listed.length(); i++) {
                list.add(listed.getJSONObject(i));
            }
            return StandInServer.ok(new JSONObject().put("songlist", new JSONArray(StandInServer.page(list, f))).put("pointCoin", songs.getInt("pointCoin")));
        }
        if (path.equals("task/30001")) { // the room's requested songs, newest first (1: waiting for the anchor); isclicksong 1 when there are no songs to request
            List<JSONObject> asked = requests.getOrDefault(Integer.parseInt(f.getOrDefault("roomid", "0")), new ArrayList<>());
            return StandInServer.ok(new JSONObject().put("pointSongList", new JSONArray(StandInServer.page(asked, f)))
                    .put("isclicksong", listed.length() == 0 ? 1 : 0));
        }
        if (path.equals("task/30002") && s.users.containsKey(me)) { // a song requested, a listed one (songId) or one named (pointName): its price off my coins
            JSONObject u = s.users.get(me);
            String name = f.getOrDefault("pointName", "").trim();
            for (int i = 0; i < listed.length(); i++) {
                JSONObject song = listed.getJSONObject(i);
                name = String.valueOf(song.getInt("id")).equals(f.get("songId")) ? song.getString("name") : name;
            }
            if (name.isEmpty()) {
                return StandInServer.status(-1, "No such song");
            }
            if (s.money(u) < songs.getInt("pointCoin")) {
                return StandInServer.status(-300, "Not enough coins");
            }
            u.put("money", s.money(u) - songs.getInt("pointCoin"));
            requests.computeIfAbsent(Integer.parseInt(f.getOrDefault("roomid", "0")), k -> new ArrayList<>()).add(0, new JSONObject().put("songName", name)
                    .put("songfans", u.optString("nickname")).put("state", 1).put("songTime", String.valueOf(System.currentTimeMillis() / 1000)));
            return StandInServer.ok(new JSONObject().put("newMoney", s.money(u)));
        }
        if ((path.equals("task/20004") || path.equals("serv_interact_shall.php")) && s.users.containsKey(me) && f.getOrDefault("action", "").matches("3[45]")) { // the box's (and slide panel's) live reminders of the anchor fuid: 34 on, 35 off
            JSONObject anchor = s.users.get(Integer.parseInt(f.getOrDefault("fuid", "0")));
            if (anchor == null) {
                return StandInServer.status(-1, "No such anchor");
            }
            java.util.Set<Integer> mine = reminders.computeIfAbsent(me, k -> new java.util.HashSet<>());
            boolean on = f.get("action").equals("34");
            if (on) {
                mine.add(anchor.getInt("uid"));
            } else {
                mine.remove(anchor.getInt("uid"));
            }
            return StandInServer.status(0, "Live reminders of " + anchor.optString("nickname") + (on ? " on" : " off"));
        }
        if (path.equals("task/20025")) { // the home data, of which HomeActivity reads nothing
            return StandInServer.ok(new JSONObject());
        }
        return null;
    }

    /**
     * A data file the app downloads as it is (the emoji list, path /emoji/list.json): the
     * catalogue's JSON under its path, its URLs on the stand-in's port; one the catalogue does not
     * name is 404.
     */
    static void file(HttpExchange exchange, JSONObject fixed, int port) throws IOException {
        Object file = fixed.opt(exchange.getRequestURI().getPath().substring(1));
        byte[] out = (file == null ? "" : file.toString().replace("127.0.0.1:18080", "127.0.0.1:" + port)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(file == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The room's gift notices (GiftArea), newest first. */
    private JSONArray gifts(int roomId) throws Exception {
        Map<String, String> ask = new LinkedHashMap<>();
        ask.put("roomid", String.valueOf(roomId));
        ask.put("recordNum", String.valueOf(Integer.MAX_VALUE));
        return s.answer("task/20014", ask, null, "POST").getJSONObject("data").getJSONArray("rcvGiftList");
    }

    /** Today's givers in the room, by the coins of their gifts since midnight, most first; each one's dearest gift notice of today goes into dearest. */
    private Map<Integer, Long> givers(int roomId, Map<Integer, JSONObject> dearest) throws Exception {
        return givers(roomId, LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), dearest);
    }

    /** The room's givers since the time (epoch seconds), by the coins of their gifts since, most first; each one's dearest gift notice since goes into dearest. */
    private Map<Integer, Long> givers(int roomId, long since, Map<Integer, JSONObject> dearest) throws Exception {
        JSONArray gifts = gifts(roomId);
        Map<Integer, Long> coins = new HashMap<>();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            if (g.getLong("dateline") >= since) {
                coins.merge(g.getInt("fuid"), g.getLong("add_value"), Long::sum);
                if (!dearest.containsKey(g.getInt("fuid")) || g.getLong("add_value") > dearest.get(g.getInt("fuid")).getLong("add_value")) {
                    dearest.put(g.getInt("fuid"), g);
                }
            }
        }
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(coins.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<Integer, Long> byCoins = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> e : sorted) {
            byCoins.put(e.getKey(), e.getValue());
        }
        return byCoins;
    }

    /** A user's row in the audience dialog's lists: in the room or not, role (10 the anchor, 1 a manager), the badge of their grade and that of the VIP level they hold (the resource package's vipConfigs icon). */
    private JSONObject row(int roomId, JSONObject u, Integer me, Map<Integer, JSONObject> in) throws Exception {
        int role = u.getInt("uid") == s.anchor(roomId) ? 10 : s.store.manager(roomId, u.getInt("uid")) ? 1 : 0;
        JSONObject badges = s.badges(u.getInt("uid"));
        JSONObject row = s.card(u, me).put("online", in.containsKey(u.getInt("uid")) ? 1 : 0).put("roomid", roomId).put("role", role)
                .put("credit_url", badges.getString("gradeUrl"));
        return badges.getString("vipUrl").isEmpty() ? row : row.put("vip_icon", badges.getString("vipUrl"));
    }

    /** The users in the room (room server members), by uid, in the order they entered. */
    private Map<Integer, JSONObject> members(int roomId) throws Exception {
        Map<Integer, JSONObject> in = new LinkedHashMap<>();
        for (JSONObject m : s.roomServer.members(roomId)) {
            if (s.users.containsKey(m.getInt("uid"))) {
                in.put(m.getInt("uid"), s.users.get(m.getInt("uid")));
            }
        }
        return in;
    }
}
